package com.bellator.seda;

import android.content.DialogInterface;

/**
 * Passes the index of the chosen dialog item on to the activity
 */
final class VoiceChangerChoiceListener implements
		DialogInterface.OnClickListener {
	
	private VoiceChanger voiceChangerActivity;
	
	VoiceChangerChoiceListener(VoiceChanger voiceChangerActivity) {
		this.voiceChangerActivity = voiceChangerActivity;
	}
	/**
	 * which is the chosen item's position in the dialog's list, passed on unchanged.
	 */
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		voiceChangerActivity.onChoiceDialogClick(which);
	}
}
