package com.ixneren.common.android;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

/**
 * Posts a feedback message to the report server that DebugLog was given, off the main thread.
 */
final class FeedbackSender extends Thread {
	private final HashMap params = new HashMap(4);

	private FeedbackSender(String packageName, FeedbackType type, String message, String email) {
		params.put("package", packageName);
		params.put("type", type.name());
		params.put("message", message);
		// Without an address the field is left out.
		if (email != null) {
			params.put("email", email);
		}
	}

	static void send(String packageName, FeedbackType type, String message, String email) {
		new FeedbackSender(packageName, type, message, email).start();
	}

	@Override
	public final void run() {
		try {
			int status = HttpHelper.sendRequest(DebugLog.instance.serverUrl, params).getStatusLine().getStatusCode();
			if (status != 200) {
				Log.w("_VC_FeedbackSender", "Feedback refused: " + status);
			}
		} catch (IOException e) {
			Log.w("_VC_FeedbackSender", "Feedback not sent: " + e);
		}
	}
}
