package com.bellator.seda;

import android.content.DialogInterface;

/**
 * Passes the index of the clicked dialog item on to the activity
 */
final class VoiceChangerSelectListener implements
		DialogInterface.OnClickListener {
	
	private VoiceChanger voiceChangerActivity;
	
	VoiceChangerSelectListener(VoiceChanger voiceChangerActivity) {
		this.voiceChangerActivity = voiceChangerActivity;
	}
	
	/**
	 * which is the clicked item's position in the dialog's list, passed on unchanged.
	 */
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		voiceChangerActivity.onSelectDialogClick(which);
	}
}
