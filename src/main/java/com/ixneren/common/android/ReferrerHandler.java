package com.ixneren.common.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the install referrer in the app's default preferences, under "referrer".
 */
final class ReferrerHandler {
	static void handle(Context context, String referrer) {
		// A broadcast without a referrer leaves the preference as it was.
		if (referrer != null) {
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
			edit.putString("referrer", referrer);
			edit.commit();
		}
	}
}
