/*
 * Drives the app from the launcher through a recording of a generated script, then checks the raw
 * voice file the recording leaves. The file check needs the leading noise to be zeroed, apart from
 * a short fade-in. The 4000 samples after that must equal the script, scaled so that its loudest
 * sample in 1500..6500 reaches 28000. The first test lets the driver record to the end and expects
 * the dialog to be closed. The second leaves the recording open, advances the clock 59 s and then
 * 1 s more, and expects the dialog to close by itself with its stop button disabled.
 */
package com.bellator.seda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Recording a voice, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /** The voice file holds the script's tone, brought to a peak of 28000, after silenced noise. */
    private static void assertVoiceFromScript(VoiceChanger screen, short[] script) throws Exception {
        short[] voice = AppDriver.readRaw(new File(screen.getFilesDir(), "voice.pcm"));
        int peak = 0;
        // The peak is taken over script samples 1500..6500 only; a peak of 7000 gives a scale of
        // 28000/7000 = 4.
        for (int i = 1500; i < 6500; i++) {
            peak = Math.max(peak, Math.abs(script[i]));
        }
        float scale = 28000 / (float) peak;
        int first = 0;
        // first is the first voice sample of magnitude 1000 or more; the loop needs such a sample
        // to exist.
        while (Math.abs(voice[first]) < 1000) {
            first++;
        }
        // The leading noise is silenced, but for a 100-sample fade-in.
        assertTrue(first >= 1500);
        for (int i = 0; i < first - 100; i++) {
            assertEquals(0, voice[i]);
        }
        // The script's tone is taken to begin at its first loud sample from 1500 on, so it lines
        // up with first in the voice.
        int start = 1500;
        while (Math.abs(script[start]) < 1000) {
            start++;
        }
        for (int i = 0; i < 4000; i++) {
            // The expected value is the float product truncated to int and then narrowed to short,
            // so the match is exact, with no tolerance.
            assertEquals((short) (int) (script[start + i] * scale), voice[first + i]);
        }
    }

    @Test
    public void recordingFromTheLauncherLeavesATrimmedNormalizedVoice() throws Exception {
        VoiceChanger screen = AppDriver.follow(AppDriver.launch());
        short[] script = AppDriver.script();
        AppDriver.record(screen, script);
        // The latest dialog is the recording dialog, which record must have closed.
        assertFalse(((Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).isShowing());
        assertVoiceFromScript(screen, script);
    }

    @Test
    public void theTimeLimitStopsTheRecording() throws Exception {
        VoiceChanger screen = AppDriver.follow(AppDriver.launch());
        short[] script = AppDriver.script();
        AppDriver.Voice voice = new AppDriver.Voice(script);
        Dialog dialog = AppDriver.startRecording(screen, voice);
        // Waits in real time until the voice has fed all of its samples, and only then moves the
        // looper clock.
        while (!voice.done()) {
            AppDriver.sleep(20);
        }
        AppDriver.idle(59000);
        AppDriver.draw(dialog.findViewById(R.id.counter));
        assertTrue(dialog.isShowing());
        AppDriver.idle(1000);
        AppDriver.draw(dialog.findViewById(R.id.counter));
        // The extra 10 ms lets the work posted when the limit is reached run before the dialog is
        // checked.
        AppDriver.idle(10);
        assertFalse(dialog.isShowing());
        assertFalse(dialog.findViewById(R.id.stopButton).isEnabled());
        assertVoiceFromScript(screen, script);
    }
}
