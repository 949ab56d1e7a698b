/*
 * Each test starts from a voice recorded through the launcher and saved once as "unchanged", and
 * those samples are the reference. Choosing an option in a picker and saving again gives a WAV
 * that is compared with the reference. Presets are checked by length ratio and tone-frequency
 * ratio, the background sound and echo by exact clamped weighted mixes. Playback goes through
 * ShadowSpeaker, and takePlayed drains it, so each check sees only what was played since the
 * previous call. Saving with an empty name takes the next free recordingN.wav.
 */
package com.bellator.seda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** Presets, background sound, reverb, play and save, on a voice recorded from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpeaker.class)
public class VoiceChangerTest {
    private VoiceChanger screen;
    private short[] unchanged;

    @Before
    public void recordAVoice() throws Exception {
        screen = AppDriver.follow(AppDriver.launch());
        AppDriver.record(screen, AppDriver.script());
        // The named save creates unchanged.wav, which the save test expects to exist.
        unchanged = AppDriver.readWav(AppDriver.save(screen, "unchanged"));
    }

    /**
     * Upward crossings of the tone per sample, past ±1000, which a vibrato's dips stay above: its
     * frequency in cycles per sample
     */
    private static float frequency(short[] samples) {
        // A crossing is counted when the signal rises above 1000 after having dipped below -1000,
        // so small wiggles are ignored. crossings - 1 cycles span first to last, so 11 crossings
        // at indices 0 and 250 give 10/250 = 0.04 cycles per sample. The result needs at least two
        // crossings.
        int crossings = 0;
        int first = -1;
        int last = -1;
        boolean low = false;
        for (int i = 0; i < samples.length; i++) {
            if (samples[i] < -1000) {
                low = true;
            } else if (low && samples[i] > 1000) {
                low = false;
                crossings++;
                first = (first < 0) ? i : first;
                last = i;
            }
        }
        return (crossings - 1) / (float) (last - first);
    }

    private static short mix(int a, float aWeight, int b, float bWeight) {
        // The weighted sum is truncated to int and then clamped: 30000*1 + 10000*0.4 = 34000
        // becomes 32767.
        return (short) Math.max(-32768, Math.min(32767, (int) (a * aWeight + b * bWeight)));
    }

    @Test
    public void eachPresetChangesTheLengthAndPitchAsItsEffectSays() throws Exception {
        // The locked presets are unlocked first, so every preset can be chosen.
        AppDriver.unlock(screen);
        // Per preset in ordinal order: the length, and the pitch (0: not a plain pitch change)
        float[][] expected = {{1, 1}, {1.333f, 1}, {0.667f, 1}, {0.5f, 2}, {0.588f, 1.7f}, {1, 0},
            {1, 1.25f}, {1, 0.769f}, {1, 1.111f}, {1, 0}, {1.429f, 0.7f}, {1.111f, 1.5f}};
        for (VoicePreset preset : VoicePreset.values()) {
            AppDriver.choose(screen, R.id.voiceButton, preset.ordinal());
            short[] changed = AppDriver.readWav(AppDriver.save(screen, ""));
            float[] rule = expected[preset.ordinal()];
            // The length ratio must be within 0.02; 1.333 means the saved file is a third longer
            // than the reference.
            assertEquals(preset.name(), rule[0], changed.length / (float) unchanged.length, 0.02f);
            // Only UNCHANGED may give samples identical to the reference; every other preset must
            // change them.
            assertEquals(preset.name(), preset == VoicePreset.UNCHANGED, Arrays.equals(unchanged, changed));
            if (rule[1] > 0) {
                // The tolerance is 5% of the expected ratio, for example ±0.1 for a pitch of 2.
                assertEquals(preset.name(), rule[1], frequency(changed) / frequency(unchanged), 0.05f * rule[1]);
            }
        }
    }

    @Test
    public void aBackgroundSoundIsMixedUnderTheVoiceAtItsVolume() throws Exception {
        AppDriver.waitForAssets(screen);
        AppDriver.choose(screen, R.id.backgroundButton, BackgroundSound.BATTLE.ordinal());
        short[] mixed = AppDriver.readWav(AppDriver.save(screen, ""));
        // The sound is read from its copy in the files folder, repeats by index modulo its length,
        // and is mixed at 0.4 under the voice at 1.
        short[] sound = AppDriver.readWav(new File(screen.getFilesDir(), "bg_battle.wav"));
        for (int i = 0; i < mixed.length; i++) {
            assertEquals(mix(unchanged[i], 1.f, sound[i % sound.length], 0.4f), mixed[i]);
        }
        AppDriver.choose(screen, R.id.backgroundButton, BackgroundSound.NONE.ordinal());
        assertArrayEquals(unchanged, AppDriver.readWav(AppDriver.save(screen, "")));
    }

    @Test
    public void echoRepeatsTheVoiceLaterChorusChangesItNoneLeavesIt() throws Exception {
        AppDriver.choose(screen, R.id.reverbButton, ReverbEffect.ECHO.ordinal());
        short[] echo = AppDriver.readWav(AppDriver.save(screen, ""));
        // 300 ms at 11025 Hz is 3307500/1000 = 3307 samples; before that, the delayed term is 0
        // and the output is the voice at 0.7.
        int delay = 11025 * 300 / 1000;
        assertEquals(unchanged.length, echo.length);
        for (int i = 0; i < echo.length; i++) {
            assertEquals(mix(unchanged[i], 0.7f, i < delay ? 0 : unchanged[i - delay], 1.f - 0.7f), echo[i]);
        }
        AppDriver.choose(screen, R.id.reverbButton, ReverbEffect.CHORUS.ordinal());
        short[] chorus = AppDriver.readWav(AppDriver.save(screen, ""));
        assertEquals(unchanged.length, chorus.length);
        // Chorus only has to keep the length and change the samples.
        assertFalse(Arrays.equals(unchanged, chorus));
        AppDriver.choose(screen, R.id.reverbButton, ReverbEffect.NONE.ordinal());
        assertArrayEquals(unchanged, AppDriver.readWav(AppDriver.save(screen, "")));
    }

    @Test
    public void playSendsTheChainToTheSpeakerUntilTheEndOrTheDialogCloses() throws Exception {
        // Drains whatever the setup left in the speaker buffer.
        ShadowSpeaker.takePlayed();
        screen.findViewById(R.id.playButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits the voice's duration at 11025 samples a second plus 500 ms, so playback should be
        // over.
        AppDriver.sleep(unchanged.length * 1000L / 11025 + 500);
        short[] played = ShadowSpeaker.takePlayed();
        // played may be longer than the voice, and only its prefix must match.
        assertTrue(played.length >= unchanged.length);
        assertArrayEquals(unchanged, Arrays.copyOf(played, unchanged.length));
        AppDriver.sleep(200);
        // 200 ms later nothing more has played, and the last track used is no longer initialized.
        assertEquals(0, ShadowSpeaker.takePlayed().length);
        assertEquals(android.media.AudioTrack.STATE_UNINITIALIZED, ShadowSpeaker.last.getState());

        screen.findViewById(R.id.playButton).performClick();
        Dialog playing = ShadowDialog.getLatestDialog();
        AppDriver.sleep(200);
        playing.dismiss();
        AppDriver.idle(10);
        // The block being written when the dialog closed is the last one played.
        AppDriver.sleep(600);
        int stoppedAt = ShadowSpeaker.takePlayed().length;
        // Something was played, but less than the whole voice.
        assertTrue(stoppedAt > 0 && stoppedAt < unchanged.length);
        AppDriver.sleep(600);
        assertEquals(0, ShadowSpeaker.takePlayed().length);
        assertEquals(android.media.AudioTrack.STATE_UNINITIALIZED, ShadowSpeaker.last.getState());
    }

    @Test
    public void saveLeavesTheNamedFileOrTheNextFreeRecording() throws Exception {
        // Numbering starts at recording1 because no such file exists yet, and each empty-name save
        // takes the next number.
        File folder = VoiceChanger.getSavedFolder();
        assertTrue(new File(folder, "unchanged.wav").exists());
        assertFalse(new File(folder, "recording1.wav").exists());
        File first = AppDriver.save(screen, "");
        File second = AppDriver.save(screen, "");
        assertEquals(new File(folder, "recording1.wav"), first);
        assertEquals(new File(folder, "recording2.wav"), second);
        assertArrayEquals(unchanged, AppDriver.readWav(first));
        assertArrayEquals(unchanged, AppDriver.readWav(second));
    }
}
