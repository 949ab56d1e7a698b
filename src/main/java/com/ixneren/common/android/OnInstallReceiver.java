/*
 * Broadcast receiver that passes the "referrer" string extra of each non-null intent, possibly
 * null, to ReferrerHandler.handle with the context.
 */
package com.ixneren.common.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String referrer = intent.getStringExtra("referrer");
			ReferrerHandler.handle(context, referrer);
		}
	}

}
