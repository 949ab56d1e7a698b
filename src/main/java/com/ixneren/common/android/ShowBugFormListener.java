package com.ixneren.common.android;

import android.view.View;

/**
 * The step chooser's button that slides in the bug form.
 */
final class ShowBugFormListener implements View.OnClickListener {
	private FeedbackActivityBase activity;

	ShowBugFormListener(FeedbackActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showBugFormAnimated();
	}
}
