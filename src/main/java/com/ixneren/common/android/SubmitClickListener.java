/*
 * A click on the attached view goes straight to the feedback activity given at construction,
 * without passing on which view was clicked.
 */
package com.ixneren.common.android;

import android.view.View;

/**
 * Calls submitFeedback() when the button is clicked.
 */
final class SubmitClickListener implements View.OnClickListener {
	private FeedbackActivityBase activity;

	SubmitClickListener(FeedbackActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.submitFeedback();
	}
}
