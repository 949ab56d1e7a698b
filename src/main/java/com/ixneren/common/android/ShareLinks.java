package com.ixneren.common.android;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The web pages that share a link, each with its ready intent.
 */
public final class ShareLinks {
	/**
	 * The app's activity that posts a link to Facebook (extras "s" link, "m" text, "n" subject),
	 * used instead of the Facebook app's own link sharing.
	 */
	public static Class facebookActivity;

	final String label;
	final Intent intent;

	private ShareLinks(String label, String url) {
		this.label = label;
		this.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/** The link targets for the link and text */
	static List forLink(String link, String text) {
		ArrayList links = new ArrayList();
		links.add(new ShareLinks("Facebook", "https://www.facebook.com/sharer.php?u=" + Uri.encode(link)));
		links.add(new ShareLinks("Twitter", "https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
		return links;
	}
}
