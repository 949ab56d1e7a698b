package com.bellator.seda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.ixneren.common.android.DebugLog;
import com.ixneren.common.android.audio.AudioConfig;

/**
 * The launcher activity: checks that the device can record, copies the background sounds and
 * opens the voice changer.
 */
public final class LoaderActivity extends Activity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.init(getApplicationContext(), getString(R.string.report_server));

        // The probe runs once, and isConfigFound() reads its result.
        AudioConfig.getSampleRate();
        if (!AudioConfig.isConfigFound()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.not_supported)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(new LoaderExitListener(this))
                    .show();
        } else {
            new AssetCopyTask(this).execute();
            startActivity(new Intent(this, VoiceChanger.class));
            finish();
        }
    }
}
