package com.ixneren.common.android.audio;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the {@link AudioSource} object to a 16 bit PCM wav file.
 */
public final class WavWriter {
	
	/**
	 * These four-byte ASCII tags mark the RIFF container, the WAVE form and its fmt and data
	 * chunks.
	 */
	private static final byte[] riffId = {'R', 'I', 'F', 'F'};
	private static final byte[] waveId = {'W', 'A', 'V', 'E'};
	private static final byte[] fmtId = {'f', 'm', 't', ' '};
	private static final byte[] dataId = {'d', 'a', 't', 'a'};
			
	private AudioSource source;
	private File file;
	
	/**
	 * Creates a writer.
	 * @param s the audio source to be saved
	 * @param f the file to save it to
	 */
	public WavWriter(AudioSource s, File f) {
		source = s;
		file = f;
	}
	
	/**
	 * Writes the audio source data to the file.
	 * @throws IOException in case of I/O error.
	 */
	public void write() throws IOException {
		final int sampleRate = AudioSource.SAMPLE_RATE;
		// Converts milliseconds to samples: 2000 ms at 44100 Hz gives 88200 samples.
		final int length = (int) ((long) sampleRate * source.getLength() / 1000);
		
		OutputStream rawWriter = new FileOutputStream(file);
		BufferedOutputStream stream = new BufferedOutputStream(rawWriter);

		// 44-byte header (this is only for SIMPLE wave files)

		// chunk id
		stream.write(riffId, 0, 4);

		// chunk size
		writeInt(stream, (36 + length*2));
		
		// format
		stream.write(waveId, 0, 4);

		// subchunk 1 id
		stream.write(fmtId, 0, 4);

		// subchunk 1 size
		writeInt(stream, 16);

		// audio format
		writeShort(stream, (short) 1);
		
		// num channels
		writeShort(stream, (short) 1);
		
		// sample rate
		writeInt(stream, sampleRate);
		
		// avg bytes per sec
		writeInt(stream, sampleRate*1*16/8);
		
		// block align
		writeShort(stream, (short)((1 * 16) / 8));
		
		// bits per sample
		writeShort(stream, (short) 16);

		// subchunk 2 id
		stream.write(dataId, 0, 4);

		// subchunk 2 size
		writeInt(stream, 2*length);
		
		// The header sizes are already written, so exactly length samples must follow. Extra input
		// is cut off, and a short input is padded below.
		int si = 0;
		while (si < length) {
			AudioBuffer buffer = source.read();
			if (buffer.length == 0) {
				break;
			}
			for (int i = 0; i < buffer.length; i++) {
				writeShort(stream, buffer.samples[i]);
				si++;
				if (si >= length) {
					break;
				}
			}
		}
		
		// fill with zeros the extra material
		while (si < length) {
			writeShort(stream, (short) 0);
			si++;
		}
		// Closing flushes the buffered stream; without it the tail of the file would be missing.
		stream.close();
	}
	
	// little endian int
    private static void writeInt(OutputStream out, int v) throws IOException {
        // RIFF fields are little endian: the lowest byte goes first.
        out.write((v) & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 24) & 0xFF);
    }
	
    // little endian short
	private static void writeShort(OutputStream out, short v) throws IOException {
        out.write((v) & 0xFF);
        // v >> 8 sign-extends the short, but & 0xFF keeps only the high byte.
        out.write((v >> 8) & 0xFF);
    }
		
}
