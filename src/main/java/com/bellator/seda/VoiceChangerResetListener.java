package com.bellator.seda;

import android.content.DialogInterface;

/**
 * A listener that rebuilds the effect chain
 */
final class VoiceChangerResetListener implements
		DialogInterface.OnDismissListener {
	
	private VoiceChanger voiceChangerActivity;
	
	VoiceChangerResetListener(VoiceChanger voiceChangerActivity) {
		this.voiceChangerActivity = voiceChangerActivity;
	}
	/**
	 * The chain is rebuilt on any close, including cancel, so it always matches the widgets
	 * afterwards.
	 */
	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Reset the effect chain to the current state of widgets
		voiceChangerActivity.buildEffectChain();
	}
}
