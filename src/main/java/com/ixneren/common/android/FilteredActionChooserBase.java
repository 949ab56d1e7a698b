package com.ixneren.common.android;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List activity that turns the chosen share target into an intent and starts it.
 */
public class FilteredActionChooserBase extends ListActivity {
	private List items = new ArrayList();
	private ShareAdapter adapter;
	private String link;
	private String subject;
	private String text;
	ChooserState state;

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ShareItem item = (ShareItem) adapter.getItem(position);
		
		Intent shareIntent = null;
		
		if (item.getType() == ShareTargetType.SYSTEM_ACTION) {
			ResolveInfo resolveInfo = item.getResolveInfo();
			
			// The Facebook link-share activity is sent to ShareLinks.facebookActivity with the
			// link, text and subject as extras, not as a plain send intent.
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
	
				// The chosen app opens in its own task. The explicit class name means no system
				// chooser appears.
				shareIntent.setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setClassName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
			}			
		} else {
			shareIntent = item.getTarget().intent;
		}
		
		// The result is set before the share starts, and this activity is not finished here.
		setResult(RESULT_OK);
		startActivity(shareIntent);
	}

}
