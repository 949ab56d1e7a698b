package com.ixneren.common.android;

import android.content.DialogInterface;

/**
 * Resets the record time counter and refreshes the RecorderDialog's controls when it is dismissed.
 */
final class DismissListener implements DialogInterface.OnDismissListener {
	private RecorderDialog owner;
	private final RecordTimeCounter counter;
	
	DismissListener(RecorderDialog owner, RecordTimeCounter counter) {
		this.owner = owner;
		this.counter = counter;
	};
	
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The listener is cleared first, so the reset and any later count change reach no
		// listener.
		counter.setListener(null);
		counter.reset();
		// update the views
		owner.updateControls();
		// Runs only after the controls reflect the reset counter.
		RecorderDialog.onDismissed(owner);
	}
}
