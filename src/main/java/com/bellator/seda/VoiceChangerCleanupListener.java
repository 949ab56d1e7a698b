/*
 * Stops playback in the voice changer activity whenever the attached dialog is dismissed, so sound
 * does not continue after the dialog has closed.
 */
package com.bellator.seda;

import android.content.DialogInterface;

/**
 * Stops playback when a dialog is dismissed
 */
final class VoiceChangerCleanupListener implements DialogInterface.OnDismissListener {
	
	private VoiceChanger recorderActivity;
	
	VoiceChangerCleanupListener(VoiceChanger recorderActivity) {
		this.recorderActivity = recorderActivity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		recorderActivity.stopPlayback();
	}
};
