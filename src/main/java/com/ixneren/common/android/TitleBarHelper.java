package com.ixneren.common.android;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A custom title bar: the layout (a TextView) is put on top of the activity's content, and the
 * title is shown in it.
 */
final class TitleBarHelper {
	private final TextView titleView;

	TitleBarHelper(int layoutId, Activity activity) {
		ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		titleView = (TextView) activity.getLayoutInflater().inflate(layoutId, content, false);
		content.addView(titleView, 0);
	}

	final void setTitle(int id) {
		titleView.setText(id);
	}
}
