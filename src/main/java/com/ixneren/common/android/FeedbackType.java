package com.ixneren.common.android;

/**
 * What a feedback message is about.
 */
public enum FeedbackType {
	BUG,
	IDEA
}
