/*
 * Forwards a click to FeedbackActivityBase.showBugFormAnimated and ignores which view was clicked.
 */
package com.ixneren.common.android;

import android.view.View;

/**
 * Calls showBugFormAnimated() when the button is clicked.
 */
final class BugClickListener implements View.OnClickListener {
	private FeedbackActivityBase activity;

	BugClickListener(FeedbackActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showBugFormAnimated();
	}
}
