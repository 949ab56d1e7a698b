package com.ixneren.common.android;

import android.view.View;

/**
 * The step chooser's button that slides in the idea form.
 */
final class ShowIdeaFormListener implements View.OnClickListener {
	private FeedbackActivityBase activity;

	ShowIdeaFormListener(FeedbackActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showIdeaFormAnimated();
	}
}
