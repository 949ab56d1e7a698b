package com.ixneren.common.android;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the form has slid in, does what the animated path of showForm leaves out: hides the buttons
 * and the step chooser, sets the title and sets up the form.
 */
final class FormAnimationListener implements Animation.AnimationListener {
	private FeedbackActivityBase activity;
	private final boolean bug;

	FormAnimationListener(FeedbackActivityBase activity, boolean bug) {
		this.activity = activity;
		this.bug = bug;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.hideButtons();
		activity.findViewById(activity.resources.stepContainerId).setVisibility(View.GONE);
		activity.setTitle(bug ? activity.resources.bugTitle : activity.resources.ideaTitle);
		activity.initForm();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
