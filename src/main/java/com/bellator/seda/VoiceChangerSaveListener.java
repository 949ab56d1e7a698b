/*
 * Save button handler that reads the typed name, then always calls saveRecording. Only for a
 * non-empty name does it pass that name on to onRecordingComplete, so an empty name saves but
 * skips that step.
 */
package com.bellator.seda;

import android.content.DialogInterface;

/**
 * Reads the entered name and passes it on to the activity
 */
final class VoiceChangerSaveListener implements DialogInterface.OnClickListener {
	
	private VoiceChanger recorderActivity;
	
	VoiceChangerSaveListener(VoiceChanger recorderActivity) {
		this.recorderActivity = recorderActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = recorderActivity.nameEdit.getText().toString();

		recorderActivity.saveRecording();
		
		if (name.length() > 0) {
			recorderActivity.onRecordingComplete(name);
		}
	}
};
