/*
 * When the attached dialog is dismissed, calls onRecordingStopped on the voice changer activity,
 * so that runs however the dialog closes.
 */
package com.bellator.seda;

import android.content.DialogInterface;

/**
 * Notifies the activity when a dialog is dismissed
 */
final class VoiceChangerDismissListener implements
		DialogInterface.OnDismissListener {
	
	private VoiceChanger voiceChangerActivity;
	
	VoiceChangerDismissListener(VoiceChanger voiceChangerActivity) {
		this.voiceChangerActivity = voiceChangerActivity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		voiceChangerActivity.onRecordingStopped();
	}
}
