package com.bellator.seda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** Drives the app as a user would: from the launcher, through the activities that it opens. */
final class AppDriver {
    private AppDriver() {
    }

    /** Resolves the launcher activity through the manifest, as a phone's launcher does, and starts it. */
    static Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo launcher = found.get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return start(main);
    }

    /** Starts the activity that the intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the given one asked for last. */
    static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Runs the main looper for the given time. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws the view as the screen would, so its onDraw and animations run. */
    static void draw(View view) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /**
     * A voice at the microphone, at its real pace: a loud sound that must not be recorded until it
     * is switched on, then the script, then silence.
     */
    static final class Voice implements ShadowAudioRecord.AudioRecordSource {
        static final short LOUD = 20000;
        private final short[] script;
        volatile boolean on;
        private volatile int position;

        Voice(short[] script) {
            this.script = script;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            sleep(size * 1000L / 11025);
            for (int i = 0; i < size; i++) {
                data[offset + i] = !on ? LOUD : position < script.length ? script[position++] : 0;
            }
            return size;
        }

        boolean done() {
            return position >= script.length;
        }
    }

    /** Quiet noise, a loud tone, quiet noise: a voice of about 0.7 s at 11025 Hz. */
    static short[] script() {
        short[] s = new short[8000];
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < s.length; i++) {
            s[i] = (i >= 1500 && i < 6500) ? (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 11025.0))
                    : (short) (random.nextInt(601) - 300);
        }
        return s;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Shows the recorder and draws its counter through the 3 s countdown. */
    static Dialog startRecording(VoiceChanger screen, Voice voice) {
        ShadowAudioRecord.setSource(voice);
        screen.findViewById(R.id.recordButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View counter = dialog.findViewById(R.id.counter);
        long end = ReflectionHelpers.getField(counter, "startTime");
        draw(counter);
        while (end - ShadowSystem.currentTimeMillis() > 100) {
            idle(100);
            draw(counter);
        }
        // Switched on, and any read under way finished, before the draw that starts the recorder
        voice.on = true;
        sleep(100);
        idle(end - ShadowSystem.currentTimeMillis());
        draw(counter);
        return dialog;
    }

    /** Records the voice from the record button to the stop button. */
    static void record(VoiceChanger screen, short[] script) {
        Voice voice = new Voice(script);
        Dialog dialog = startRecording(screen, voice);
        while (!voice.done()) {
            sleep(20);
        }
        dialog.findViewById(R.id.stopButton).performClick();
        idle(10);
    }

    /** The 16-bit big-endian samples of a raw file, as the recorder writes them */
    static short[] readRaw(File file) throws IOException {
        short[] samples = new short[(int) (file.length() / 2)];
        try (DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(new FileInputStream(file)))) {
            for (int i = 0; i < samples.length; i++) {
                samples[i] = in.readShort();
            }
        }
        return samples;
    }

    /** Picks item which of the list dialog that the button opens. */
    static void choose(Activity screen, int buttonId, int which) {
        screen.findViewById(buttonId).performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        idle(10);
    }

    /** Saves through the save dialog under the name, and answers the file that it left. */
    static File save(VoiceChanger screen, String name) {
        File expected = name.isEmpty()
                ? com.ixneren.common.FileUtils.nextAvailableFile(VoiceChanger.getSavedFolder().getPath(), "recording", ".wav")
                : new File(VoiceChanger.getSavedFolder(), name + ".wav");
        screen.findViewById(R.id.saveButton).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        screen.nameEdit.setText(name);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        return expected;
    }

    /** The samples of a 16-bit mono WAV file at 11025 Hz, after checking its header */
    static short[] readWav(File file) throws IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        org.junit.Assert.assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        org.junit.Assert.assertEquals(bytes.length - 8, wav.getInt(4));
        org.junit.Assert.assertEquals("WAVEfmt ", new String(bytes, 8, 8, "US-ASCII"));
        org.junit.Assert.assertEquals(1, wav.getShort(20));
        org.junit.Assert.assertEquals(1, wav.getShort(22));
        org.junit.Assert.assertEquals(11025, wav.getInt(24));
        org.junit.Assert.assertEquals(16, wav.getShort(34));
        org.junit.Assert.assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
        org.junit.Assert.assertEquals(bytes.length - 44, wav.getInt(40));
        short[] samples = new short[(bytes.length - 44) / 2];
        wav.position(44);
        wav.asShortBuffer().get(samples);
        return samples;
    }

    /** Picks the preset, and answers the activity that this started, or null. */
    static Intent pick(VoiceChanger screen, VoicePreset preset) {
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // only what the pick starts counts
        }
        choose(screen, R.id.voiceButton, preset.ordinal());
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Picks a locked preset and buys the unlock from a store set to answer paid. */
    static UnlockFeaturesActivity unlock(VoiceChanger screen) throws ClassNotFoundException {
        Intent request = pick(screen, VoicePreset.JOHN);
        UnlockFeaturesActivity unlock = start(request);
        idle(10);
        com.bellator.seda.billing.BillingService.setAnswers(true, true);
        try {
            unlock.purchaseButton.performClick();
            idle(10);
        } finally {
            com.bellator.seda.billing.BillingService.setAnswers(true, false);
        }
        shadowOf(screen).receiveResult(request, shadowOf(unlock).getResultCode(), null);
        return unlock;
    }

    /** Waits for AssetCopyTask's copies of the background sounds. */
    static void waitForAssets(Activity activity) {
        for (BackgroundSound sound : BackgroundSound.values()) {
            if (sound != BackgroundSound.NONE) {
                File copy = new File(activity.getFilesDir(), sound.getAssetFile());
                for (int i = 0; i < 100 && copy.length() < 22094; i++) {
                    sleep(50);
                }
            }
        }
    }

    /** Runs the view's animation frame by frame, as the screen would, until it ends. */
    static void animate(View view) {
        android.view.animation.Animation animation = view.getAnimation();
        android.view.animation.Transformation frame = new android.view.animation.Transformation();
        do {
            idle(50);
        } while (animation.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), frame));
    }
}
