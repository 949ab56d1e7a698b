/*
 * Forwards each click of the view it is set on to the feedback activity held since construction;
 * the clicked view itself is ignored.
 */
package com.ixneren.common.android;

import android.view.View;

/**
 * Calls showStepAnimated() when the button is clicked.
 */
final class QuestionClickListener implements View.OnClickListener {
	private FeedbackActivityBase activity;

	QuestionClickListener(FeedbackActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showStepAnimated();
	}
}
