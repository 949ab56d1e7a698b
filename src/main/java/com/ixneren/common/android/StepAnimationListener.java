/*
 * Bridges an animation's end to the feedback activity, which then shows its step chooser.
 */
package com.ixneren.common.android;

import android.view.animation.Animation;

/**
 * Shows the step chooser once its container has slid in.
 */
final class StepAnimationListener implements Animation.AnimationListener {
	private FeedbackActivityBase activity;

	StepAnimationListener(FeedbackActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.showStep();
	}

	/**
	 * Repeats are ignored, so a repeating animation reaches showStep only at its final end.
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
