package com.bellator.seda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.ixneren.common.FileUtils;
import com.ixneren.common.android.CounterConfig;
import com.ixneren.common.android.FilteredActionChooserBase;
import com.ixneren.common.android.RecorderDialog;
import com.ixneren.common.android.ShareLinks;
import com.ixneren.common.android.audio.AudioConfig;
import com.ixneren.common.android.audio.AudioCrossfader;
import com.ixneren.common.android.audio.AudioSource;
import com.ixneren.common.android.audio.AudioSourceHolder;
import com.ixneren.common.android.audio.LeadingSilence;
import com.ixneren.common.android.audio.LoopingSource;
import com.ixneren.common.android.audio.PcmAudioSource;
import com.ixneren.common.android.audio.PcmFileSource;
import com.ixneren.common.android.audio.SourceSplitter;
import com.ixneren.common.android.audio.StutterFilter;
import com.ixneren.common.android.audio.WavWriter;
import com.ixneren.common.android.obfuscation.ObfuscatedPreferenceFactory;
import com.ixneren.common.android.obfuscation.ObfuscatedPreferences;

import java.io.File;
import java.io.IOException;

/**
 * The main screen: records a voice, and plays or saves it through a voice preset, a reverb and a
 * background sound.
 */
public final class VoiceChanger extends Activity {
    /**
     * Dialog ids for showDialog; any id not matched in onCreateDialog falls to its default branch,
     * which builds the save dialog.
     */
    static final int DIALOG_PRESET = 1;
    static final int DIALOG_BACKGROUND = 2;
    static final int DIALOG_REVERB = 3;
    static final int DIALOG_PLAYING = 4;
    static final int DIALOG_SAVE = 5;

    /**
     * Menu item ids that onOptionsItemSelected switches on.
     */
    static final int MENU_FILES = 1;
    static final int MENU_FEEDBACK = 2;
    static final int MENU_SHARE = 3;

    /**
     * Request code that onActivityResult checks before it records the unlock.
     */
    static final int REQUEST_UNLOCK = 1;
    /** The obfuscated preference that records the unlock */
    static final String UNLOCKED = "unlocked";
    /**
     * How far the echo copy lags the dry voice, in milliseconds.
     */
    private static final int ECHO_DELAY_MS = 300;

    /**
     * Created by onCreateDialog for the save dialog, so it is null until that dialog is first
     * built.
     */
    EditText nameEdit;
    private VoicePreset preset = VoicePreset.UNCHANGED;
    private BackgroundSound background = BackgroundSound.NONE;
    private ReverbEffect reverb = ReverbEffect.NONE;
    /** The choice dialog that is open: DIALOG_BACKGROUND or DIALOG_REVERB */
    private int choiceDialog;
    /**
     * The chain built last; saveRecording hands it to WavWriter.
     */
    private AudioSource effectChain;
    /**
     * Plays effectChain; each rebuild releases it and replaces it.
     */
    private AudioSourceHolder player;
    /**
     * Unprocessed recorder output in app-private storage.
     */
    private File rawFile;
    /**
     * The trimmed and normalized recording that every chain starts from.
     */
    private File voiceFile;
    /**
     * Set by saveRecording so that onRecordingComplete can rename the file it wrote.
     */
    private File savedFile;

    /** The folder on external storage that holds the saved recordings */
    static File getSavedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "VoiceChanger");
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_changer);
        rawFile = new File(getFilesDir(), "raw.pcm");
        voiceFile = new File(getFilesDir(), "voice.pcm");
    }

    public final void onRecordClick(View v) {
        CounterConfig config = new CounterConfig(getString(R.string.rec_label),
                R.drawable.frame0, R.drawable.frame1, R.drawable.frame2);
        new RecorderDialog(this, R.layout.recorder_dialog, R.id.counter, R.id.stopButton, config,
                rawFile, new VoiceChangerDismissListener(this)).show();
    }

    public final void onVoiceClick(View v) {
        showDialog(DIALOG_PRESET);
    }

    public final void onBackgroundClick(View v) {
        // Set before showDialog because both choice dialogs share one listener, and
        // onChoiceDialogClick reads this field to know which list the index belongs to.
        choiceDialog = DIALOG_BACKGROUND;
        showDialog(DIALOG_BACKGROUND);
    }

    public final void onReverbClick(View v) {
        choiceDialog = DIALOG_REVERB;
        showDialog(DIALOG_REVERB);
    }

    public final void onPlayClick(View v) {
        // Rebuilt before each play, since an earlier play has already read through the chain.
        buildEffectChain();
        player.start();
        showDialog(DIALOG_PLAYING);
    }

    public final void onSaveClick(View v) {
        // Managed dialogs are created once and then reused, so the name typed last time would
        // still be there without this reset.
        if (nameEdit != null) {
            nameEdit.setText("");
        }
        showDialog(DIALOG_SAVE);
    }

    @Override
    protected final Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
        case DIALOG_PRESET:
            // The list is built from VoicePreset in ordinal order, so the tapped index maps
            // straight back to a preset.
            builder.setTitle(R.string.voice).setItems(names(id), new VoiceChangerSelectListener(this));
            break;
        case DIALOG_BACKGROUND:
        case DIALOG_REVERB:
            // Both choice lists open with item 0 checked.
            builder.setTitle((id == DIALOG_BACKGROUND) ? R.string.background : R.string.reverb)
                    .setSingleChoiceItems(names(id), 0, new VoiceChangerChoiceListener(this))
                    .setOnDismissListener(new VoiceChangerResetListener(this));
            break;
        case DIALOG_PLAYING:
            builder.setMessage(R.string.playing)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(new VoiceChangerCleanupListener(this));
            break;
        default:
            // Kept in a field so that onSaveClick can clear it when the dialog is shown again.
            nameEdit = new EditText(this);
            builder.setTitle(R.string.save_title)
                    .setView(nameEdit)
                    .setPositiveButton(android.R.string.ok, new VoiceChangerSaveListener(this))
                    .setNegativeButton(android.R.string.cancel, null);
        }
        return builder.create();
    }

    /** The UI names of the presets, background sounds or reverbs, in ordinal order */
    private String[] names(int dialog) {
        // For DIALOG_BACKGROUND the count is BackgroundSound.values().length and names[i] is the
        // string of the i-th constant, so list index i maps back to values()[i].
        int count = (dialog == DIALOG_PRESET) ? VoicePreset.values().length
                : (dialog == DIALOG_BACKGROUND) ? BackgroundSound.values().length : ReverbEffect.values().length;
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            int resId = (dialog == DIALOG_PRESET) ? VoicePreset.values()[i].getNameResId()
                    : (dialog == DIALOG_BACKGROUND) ? BackgroundSound.values()[i].getNameResId()
                    : ReverbEffect.values()[i].getNameResId();
            names[i] = getString(resId);
        }
        return names;
    }

    /** The last five presets stay locked until the unlock is recorded. */
    private boolean isLocked(VoicePreset voicePreset) {
        // A preset is locked when its ordinal is at or after JOHN and the stored UNLOCKED value is
        // not the string "true"; a missing value reads as null, so it stays locked.
        return voicePreset.ordinal() >= VoicePreset.JOHN.ordinal()
                && !String.valueOf(true).equals(ObfuscatedPreferenceFactory
                        .getObfuscatedPreferences(this).getString(UNLOCKED, null));
    }

    final void onSelectDialogClick(int which) {
        // which is an index into VoicePreset.values(), which is valid because names listed the
        // presets in that same order.
        VoicePreset chosen = VoicePreset.values()[which];
        if (isLocked(chosen)) {
            // The chosen preset is not applied here; after a successful unlock the user has to
            // pick it again.
            startActivityForResult(new Intent(this, UnlockFeaturesActivity.class), REQUEST_UNLOCK);
        } else {
            preset = chosen;
            buildEffectChain();
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancel, leaves the presets locked.
        if (requestCode == REQUEST_UNLOCK && resultCode == RESULT_OK) {
            ObfuscatedPreferences prefs = ObfuscatedPreferenceFactory.getObfuscatedPreferences(this);
            prefs.putTrue(UNLOCKED);
            prefs.commit();
        }
    }

    final void onChoiceDialogClick(int which) {
        // choiceDialog was set by the click handler that opened this dialog.
        if (choiceDialog == DIALOG_BACKGROUND) {
            background = BackgroundSound.values()[which];
        } else {
            reverb = ReverbEffect.values()[which];
        }
        // Dismissing rebuilds the chain through VoiceChangerResetListener.
        dismissDialog(choiceDialog);
    }

    /**
     * Builds the chain afresh, since it is a one-pass stream: the voice file through the preset,
     * the reverb and the background sound.
     */
    final void buildEffectChain() {
        // The old player is released before a new one is made, so only one player holds a chain at
        // a time.
        if (player != null) {
            player.release();
        }
        AudioSource source = preset.applyTo(new PcmFileSource(voiceFile));
        if (reverb != ReverbEffect.NONE) {
            // Output 0 carries the dry voice and output 1 feeds the delayed or stuttered copy; the
            // crossfader then mixes the two back into one source.
            SourceSplitter splitter = new SourceSplitter(source, 2);
            AudioSource copy = (reverb == ReverbEffect.ECHO)
                    ? new LeadingSilence(splitter.getOutput(1), ECHO_DELAY_MS)
                    : new StutterFilter(splitter.getOutput(1));
            source = new AudioCrossfader(splitter.getOutput(0), copy);
        }
        if (background != BackgroundSound.NONE) {
            // The background asset is looped and mixed in, with the voice at gain 1 and the sound
            // at its own volume.
            AudioSource sound = new LoopingSource(new PcmAudioSource(getFilesDir(), background.getAssetFile()));
            source = new AudioCrossfader(source, sound, 1.f, background.getVolume());
        }
        effectChain = source;
        player = new AudioSourceHolder(effectChain);
    }

    /**
     * Does nothing before the first chain is built.
     */
    final void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    final void onRecordingStopped() {
        try {
            // On failure the error is only logged, and the chain is still built from whatever
            // voice.pcm holds.
            AudioConfig.trimAndNormalize(rawFile, voiceFile);
        } catch (IOException e) {
            Log.e("_VC_VoiceChanger", "Recording not processed", e);
        }
        buildEffectChain();
    }

    /** Writes the chain to the next free recordingN.wav in the saved-recordings folder. */
    final void saveRecording() {
        // Creates the folder on the first save and does nothing if it already exists.
        File folder = getSavedFolder();
        folder.mkdirs();
        // Set before the write, so onRecordingComplete has a file to rename even if the write
        // fails.
        savedFile = FileUtils.nextAvailableFile(folder.getAbsolutePath(), "recording", ".wav");
        // Rebuilt because an earlier play may have read through the current chain.
        buildEffectChain();
        try {
            new WavWriter(effectChain, savedFile).write();
        } catch (IOException e) {
            Log.e("_VC_VoiceChanger", "Recording not saved", e);
        }
    }

    /** Gives the saved file the name that the user entered. */
    final void onRecordingComplete(String name) {
        // The result of renameTo is not checked, so if the rename fails the file keeps its
        // recordingN name.
        savedFile.renameTo(new File(savedFile.getParentFile(), name + ".wav"));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // These ids must match the cases in onOptionsItemSelected.
        menu.add(0, MENU_FILES, 0, R.string.menu_files);
        menu.add(0, MENU_FEEDBACK, 0, R.string.menu_feedback);
        menu.add(0, MENU_SHARE, 0, R.string.menu_share);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_FILES:
            startActivity(new Intent(this, FileListActivity.class));
            return true;
        case MENU_FEEDBACK:
            startActivity(new Intent(this, FeedbackActivity.class));
            return true;
        case MENU_SHARE:
            Intent intent = new Intent(this, FilteredActionChooserBase.class);
            intent.putExtra(FilteredActionChooserBase.EXTRA_LINK, getString(R.string.share_link));
            intent.putExtra(FilteredActionChooserBase.EXTRA_SUBJECT, getString(R.string.share_subject));
            intent.putExtra(FilteredActionChooserBase.EXTRA_TEXT, getString(R.string.share_text));
            // Set on the shared static field before the chooser starts.
            ShareLinks.facebookActivity = FacebookShareActivity.class;
            startActivity(intent);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
