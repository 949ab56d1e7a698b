/*
 * Checks the start from the launcher. The loader activity finishes at once and opens VoiceChanger,
 * whose visible text views are printed. The debug log's serverUrl must equal the report_server
 * string, and every background sound other than NONE must have been copied byte for byte into the
 * files folder. The second test forces AudioConfig to report no recording configuration: the
 * loader must then show the not-supported alert, start nothing, and finish only after its positive
 * button is pressed. The flag is set back to true in finally, so later tests in the same process
 * see it restored.
 */
package com.bellator.seda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.common.android.audio.AudioConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The start from the launcher. The README's start command runs the first test. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOpensVoiceChanger() throws Exception {
        Activity loader = AppDriver.launch();
        assertTrue(loader instanceof LoaderActivity);
        assertTrue(loader.isFinishing());
        VoiceChanger screen = AppDriver.follow(loader);
        System.out.println("The launcher started " + loader.getClass().getName()
                + ", which opened " + screen.getClass().getName() + " showing:");
        print(screen.getWindow().getDecorView(), "  ");

        // DebugLog is reached by reflection through its static instance field.
        Object log = ReflectionHelpers.getStaticField(Class.forName("com.ixneren.common.android.DebugLog"), "instance");
        assertEquals(loader.getString(R.string.report_server), ReflectionHelpers.getField(log, "serverUrl"));
        // The assets are copied in the background, so the comparison waits for the copy to finish.
        AppDriver.waitForAssets(loader);
        for (BackgroundSound sound : BackgroundSound.values()) {
            if (sound != BackgroundSound.NONE) {
                try (InputStream asset = loader.getAssets().open(sound.getAssetFile())) {
                    assertArrayEquals(asset.readAllBytes(),
                            Files.readAllBytes(new File(loader.getFilesDir(), sound.getAssetFile()).toPath()));
                }
            }
        }
    }

    @Test
    public void withoutRecordingConfigTheLoaderExplainsAndFinishes() throws Exception {
        // Calling a static method first ensures AudioConfig is initialized before configFound is
        // overwritten.
        AudioConfig.getSampleRate();
        ReflectionHelpers.setStaticField(AudioConfig.class, "configFound", false);
        try {
            Activity loader = AppDriver.launch();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(loader.getString(R.string.not_supported), shadowOf(dialog).getMessage().toString());
            assertFalse(loader.isFinishing());
            // Nothing may be started while the alert is showing.
            assertTrue(shadowOf(loader).getNextStartedActivity() == null);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The click's handling is posted, so the looper must run before finishing is checked.
            AppDriver.idle(10);
            assertTrue(loader.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(AudioConfig.class, "configFound", true);
        }
    }

    /**
     * A view that is not VISIBLE is skipped along with its whole subtree. Children get the same
     * indent as their parent, so the output is a flat list of text views.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
