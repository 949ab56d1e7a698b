/*
 * Forwards a click to FeedbackActivityBase.showIdeaFormAnimated and ignores which view was
 * clicked.
 */
package com.ixneren.common.android;

import android.view.View;

/**
 * Calls showIdeaFormAnimated() when the button is clicked.
 */
final class IdeaClickListener implements View.OnClickListener {
	private FeedbackActivityBase activity;

	IdeaClickListener(FeedbackActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showIdeaFormAnimated();
	}
}
