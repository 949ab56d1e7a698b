package com.ixneren.common.android;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each share item as one line of text.
 */
final class ShareAdapter extends ArrayAdapter {
	ShareAdapter(Context context, List items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
