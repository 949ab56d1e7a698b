/*
 * Share chooser list activity. onCreate reads the link, subject and text from the starting intent.
 * It lists every activity that accepts a plain-text ACTION_SEND, appends the targets from
 * ShareLinks.forLink, and shows them all through a ShareAdapter. A click builds the intent for the
 * chosen entry, sets RESULT_OK, moves state from CHOOSING to STARTED and launches that intent.
 */
package com.ixneren.common.android;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class FilteredActionChooserBase extends ListActivity {
	private List items = new ArrayList();
	private ShareAdapter adapter;
	private String link;
	private String subject;
	private String text;
	ChooserState state;

	/** The extras of the starting intent: the link, and the subject and text to send */
	public static final String EXTRA_LINK = "link";
	public static final String EXTRA_SUBJECT = "subject";
	public static final String EXTRA_TEXT = "text";

	/**
	 * Lists the apps that can send plain text, then the link targets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		link = intent.getStringExtra(EXTRA_LINK);
		subject = intent.getStringExtra(EXTRA_SUBJECT);
		text = intent.getStringExtra(EXTRA_TEXT);

		PackageManager pm = getPackageManager();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// Flags 0 means no match filtering. Each match is listed under its loaded app label, ahead
		// of the link targets.
		List apps = pm.queryIntentActivities(send, 0);
		for (int i = 0; i < apps.size(); i++) {
			ResolveInfo info = (ResolveInfo) apps.get(i);
			items.add(new ShareItem(info.loadLabel(pm).toString(), info));
		}
		List links = ShareLinks.forLink(link, text);
		for (int i = 0; i < links.size(); i++) {
			items.add(new ShareItem((ShareLinks) links.get(i)));
		}
		adapter = new ShareAdapter(this, items);
		setListAdapter(adapter);
		state = ChooserState.CHOOSING;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ShareItem item = (ShareItem) adapter.getItem(position);
		
		Intent shareIntent = null;
		
		if (item.getType() == ShareTargetType.SYSTEM_ACTION) {
			ResolveInfo resolveInfo = item.getResolveInfo();
			
			// An entry with exactly this activity name is sent to the in-app
			// ShareLinks.facebookActivity instead. The link, text and subject go under the short
			// extras s, m and n.
			if (resolveInfo.activityInfo.name.equals("com.facebook.katana.ShareLinkActivity")) {				
				shareIntent = new Intent(this,
						ShareLinks.facebookActivity);				
				shareIntent.putExtra("s", link);				
				shareIntent.putExtra("m", text);				
				shareIntent.putExtra("n", subject);
			} else {			
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
	
				// The target runs in its own task. setClassName pins the intent to the exact
				// activity that was listed, so no system chooser appears.
				shareIntent.setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setClassName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
			}			
		} else {
			// Link targets carry a ready-made intent.
			shareIntent = item.getTarget().intent;
		}
		
		// The result is set before the launch.
		setResult(RESULT_OK);
		state = ChooserState.STARTED;
		startActivity(shareIntent);
	}

}
