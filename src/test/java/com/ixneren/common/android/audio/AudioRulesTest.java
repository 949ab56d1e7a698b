/*
 * Checks the audio building blocks on fixed inputs. ArraySource serves an array in fixed-size
 * blocks from one reused buffer and then an empty block, and readAll concatenates blocks until
 * that empty one. The crossfader must clamp sums and take its length and end from the primary, and
 * the looping source must repeat its source 100 times. Each splitter output must keep its last
 * block until it reads again, and releasing the outputs must release the source. Vibrato, pitch,
 * tempo, the WAV writer and the raw file source are checked by delays, filtering, lengths and
 * header fields.
 */
package com.ixneren.common.android.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/** The rules of the audio classes that the effect chain is built from. */
@RunWith(RobolectricTestRunner.class)
public class AudioRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Serves an array in blocks, each in its own reused buffer, then an empty buffer. */
    private static final class ArraySource implements AudioSource {
        private final short[] samples;
        private final int block;
        private final int lengthMs;
        private int position;
        private final AudioBuffer buffer;
        /**
         * Set by release, so a test can see whether a consumer passed the release down to its
         * source.
         */
        boolean released;

        ArraySource(short[] samples, int block, int lengthMs) {
            this.samples = samples;
            this.block = block;
            this.lengthMs = lengthMs;
            // One buffer is made here and returned by every read, so a caller that keeps it sees
            // it overwritten on the next read.
            this.buffer = new AudioBuffer(new short[block]);
        }

        @Override
        public AudioBuffer read() {
            // At the end, samples.length - position is 0, so every later read returns the buffer
            // with length 0.
            buffer.length = Math.min(block, samples.length - position);
            System.arraycopy(samples, position, buffer.samples, 0, buffer.length);
            position += buffer.length;
            return buffer;
        }

        @Override
        public int getLength() {
            // The length in milliseconds is the one given, regardless of the samples, so a test
            // can give a length that disagrees with the data.
            return lengthMs;
        }

        @Override
        public void release() {
            released = true;
        }
    }

    private static short[] readAll(AudioSource source) {
        short[] all = new short[0];
        // Stops at the first empty block, and copies each block out because the source reuses its
        // buffer.
        for (AudioBuffer b = source.read(); b.length > 0; b = source.read()) {
            int at = all.length;
            all = Arrays.copyOf(all, at + b.length);
            System.arraycopy(b.samples, 0, all, at, b.length);
        }
        return all;
    }

    private static short[] tone(int count) {
        short[] s = new short[count];
        for (int i = 0; i < count; i++) {
            // A 440 Hz sine of amplitude 8000 at 11025 samples a second.
            s[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 11025.0));
        }
        return s;
    }

    @Test
    public void crossfaderClampsAndEndsWithThePrimary() {
        AudioSource primary = new ArraySource(new short[] {30000, -30000, 100, 200}, 3, 7);
        AudioSource secondary = new ArraySource(new short[] {30000, -30000, 50}, 2, 9);
        // With both weights at 1, 30000+30000 clamps to 32767 and -60000 to -32768, 100+50 = 150,
        // and the 200 past the secondary's end passes alone. The length 7 is the primary's, not
        // the secondary's 9.
        AudioCrossfader mix = new AudioCrossfader(primary, secondary, 1.f, 1.f);
        assertEquals(7, mix.getLength());
        assertArrayEquals(new short[] {32767, -32768, 150, 200}, readAll(mix));
    }

    @Test
    public void loopingSourcePlaysTheSourceAHundredTimes() {
        // Three samples read in blocks of 2, repeated 100 times, give 300 samples.
        short[] looped = readAll(new LoopingSource(new ArraySource(new short[] {1, 2, 3}, 2, 5)));
        assertEquals(300, looped.length);
        for (int i = 0; i < looped.length; i++) {
            assertEquals(i % 3 + 1, looped[i]);
        }
    }

    @Test
    public void splitterOutputsKeepTheirBlockUntilTheyReadAgain() {
        short[] samples = tone(10000);
        SourceSplitter splitter = new SourceSplitter(new ArraySource(samples, 4096, 0), 2);
        AudioSource first = splitter.getOutput(0);
        AudioSource second = splitter.getOutput(1);
        first.read();
        AudioBuffer held = second.read();
        first.read();
        // The block second holds must still hold samples 0..4095 after first has moved on to its
        // next block.
        assertArrayEquals(Arrays.copyOf(samples, 4096), Arrays.copyOf(held.samples, held.length));
        short[] rest = readAll(first);
        // first continues at 8192, and second resumes at 4096, so the splitter keeps what an
        // output has not yet read.
        assertArrayEquals(Arrays.copyOfRange(samples, 8192, 10000), rest);
        assertArrayEquals(Arrays.copyOfRange(samples, 4096, 10000), readAll(second));
    }

    @Test
    public void aReleasedOutputHoldsNoBlocksAndTheEchoReleasesTheVoice() {
        ArraySource voice = new ArraySource(tone(40000), 4096, 0);
        SourceSplitter splitter = new SourceSplitter(voice, 2);
        // The echo output is delayed by 300 ms and is released before anything is read.
        AudioSource echo = new LeadingSilence(splitter.getOutput(1), 300);
        echo.release();
        // With output 1 released, output 0 reads all 40000 samples alone, and the pool ends with a
        // single block.
        assertArrayEquals(tone(40000), readAll(splitter.getOutput(0)));
        assertEquals(1, splitter.pool.size());
        // Releasing a crossfader over output 0 and the already released echo must release the
        // voice source.
        new AudioCrossfader(splitter.getOutput(0), echo).release();
        assertTrue(voice.released);
    }

    @Test
    public void distortionLeavesTheBlocksOfItsSourceAlone() {
        // Each of the 100 looped samples must be exactly 20000, double the input, on every pass.
        for (short s : readAll(new DistortionFilter(new LoopingSource(new ArraySource(new short[] {10000}, 1, 1))))) {
            assertEquals(20000, s);
        }
    }

    /** The index of the loudest sample from..to */
    private static int peak(short[] samples, int from, int to) {
        // Returns the first index of the largest magnitude in [from, to); on a tie the earlier
        // index stays.
        int at = from;
        for (int i = from; i < to; i++) {
            at = (Math.abs(samples[i]) > Math.abs(samples[at])) ? i : at;
        }
        return at;
    }

    @Test
    public void vibratoFeedsBackItsOwnDelaySweepsItAndClips() {
        short[] clicks = new short[4000];
        clicks[0] = 16000;
        clicks[2000] = 16000;
        // Two clicks 2000 samples apart, so the first and second echoes can be timed apart.
        short[] out = readAll(new VibratoSource(new ArraySource(clicks, 4096, 0), 4, 8, 1, 0.5f));
        // The click's first echo lands near sample 44 (±2), and feedback repeats it at about twice
        // that (±3) within 60..150.
        int delay = peak(out, 0, 60);
        assertEquals(44, delay, 2);
        assertEquals(2 * delay, peak(out, 60, 150), 3);
        // By sample 2000 the delay has swept, so the second click's echo is more than 10 samples
        // away from 2000 plus the first delay.
        assertTrue(Math.abs(peak(out, 2000, 2060) - 2000 - delay) > 10);
        short[] loud = new short[2000];
        Arrays.fill(loud, (short) 30000);
        // A constant 30000 with feedback goes past the short range, so the last sample must be
        // clamped at 32767.
        assertEquals(32767, readAll(new VibratoSource(new ArraySource(loud, 4096, 0), 4, 8, 1, 0.5f))[1999]);
    }

    @Test
    public void aFasterPitchFiltersOutWhatWouldAlias() {
        short[] high = new short[4000];
        for (int i = 0; i < high.length; i++) {
            // The sine is at 0.35 cycles per sample; doubling the pitch would put it at 0.7, past
            // the 0.5 limit, so the output must stay below 800, a tenth of the input.
            high[i] = (short) (8000 * Math.sin(Math.PI * 0.7 * i));
        }
        for (short s : readAll(new PitchShifter(new ArraySource(high, 4096, 0), 2f))) {
            assertTrue(Math.abs(s) < 800);
        }
    }

    @Test
    public void tempoAndSpeedChangeTheLengthByTheirFactor() {
        int count = 44100;
        // The length divides by the factor within 5%: 44100 samples at tempo 1.5 give about 29400.
        assertEquals(count / 1.5f, readAll(new TempoStream(new ArraySource(tone(count), 4096, 4000), 1.5f)).length, count * 0.05f);
        assertEquals(count / 0.75f, readAll(new TempoStream(new ArraySource(tone(count), 4096, 4000), 0.75f)).length, count * 0.05f);
        assertEquals(count / 2f, readAll(new PitchShifter(new ArraySource(tone(count), 4096, 4000), 2f)).length, count * 0.05f);
        assertEquals(count / 0.7f, readAll(new PitchShifter(new ArraySource(tone(count), 4096, 4000), 0.7f)).length, count * 0.05f);
        // getLength divides too, with truncation: 4000/1.5 gives 2666 and 4000/0.7 gives 5714.
        assertEquals(2666, new TempoStream(new ArraySource(tone(1), 1, 4000), 1.5f).getLength());
        assertEquals(5714, new PitchShifter(new ArraySource(tone(1), 1, 4000), 0.7f).getLength());
    }

    @Test
    public void wavWriterWritesTheHeaderAndPadsOrCutsToTheLength() throws Exception {
        File file = folder.newFile();
        short[] samples = tone(200);
        // 10 ms at 11025 is 110 samples, fewer than the 200 given, so the writer must cut.
        new WavWriter(new ArraySource(samples, 64, 10), file).write();
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int length = 11025 * 10 / 1000;
        // A 44-byte header plus 2 bytes a sample; the field at 4 is the file size minus 8, at 28
        // the byte rate 11025*2 = 22050, and at 40 the data size.
        assertEquals(44 + 2 * length, wav.capacity());
        assertEquals(0x46464952, wav.getInt(0));
        assertEquals(36 + 2 * length, wav.getInt(4));
        assertEquals(22050, wav.getInt(28));
        assertEquals(2 * length, wav.getInt(40));
        for (int i = 0; i < length; i++) {
            assertEquals(samples[i], wav.getShort(44 + 2 * i));
        }

        // With only 50 samples the data stays 110 samples long, and the rest is zeros.
        new WavWriter(new ArraySource(Arrays.copyOf(samples, 50), 64, 10), file).write();
        wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 2 * length, wav.capacity());
        for (int i = 0; i < length; i++) {
            assertEquals(i < 50 ? samples[i] : 0, wav.getShort(44 + 2 * i));
        }
    }

    @Test
    public void aLongRecordingKeepsItsLengthThroughTheFileSourceAndTheWavWriter() throws Exception {
        File raw = folder.newFile();
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(raw, "rw")) {
            // 4500000 zero bytes are 2250000 samples, which at 11025 a second is 204081.6 ms,
            // truncated to 204081.
            file.setLength(4500000);
        }
        PcmFileSource source = new PcmFileSource(raw);
        assertEquals(204081, source.getLength());
        File wav = folder.newFile();
        new WavWriter(source, wav).write();
        source.release();
        // 11025 * 204081 = 2249993025 exceeds the int range, so it is computed as long; the file
        // must hold 2249993 samples, 4500030 bytes in all.
        assertEquals(44 + 2 * (11025L * 204081 / 1000), wav.length());
    }
}
