/*
 * Enables the feedback activity's submit button only while its message field holds at least one
 * character, checked after every edit; the other two callbacks do nothing.
 */
package com.ixneren.common.android;

import android.text.Editable;
import android.text.TextWatcher;

final class FeedbackTextWatcher implements TextWatcher {
	private FeedbackActivityBase activity;
	
	FeedbackTextWatcher(FeedbackActivityBase activity) {
		this.activity=activity;
	};
	
	@Override
	public void afterTextChanged(Editable s) {
		activity.submitButton.setEnabled(activity.messageField.getText().length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
}
