/*
 * Registers three text-sending activities with Robolectric's package manager, launches the voice
 * changer and opens the share chooser from its options menu, keeping the chooser and its list view
 * in fields. The first test checks the rows: the installed apps in install order, then two link
 * rows. It also checks that picking a plain app starts ACTION_SEND, aimed at that app's activity,
 * with the share subject and text. The second test checks that the link rows open view intents
 * with the share text or link URL-encoded into the query. It also checks that the third installed
 * app is sent to FacebookShareActivity, whose screen shows the subject as title and the text plus
 * link as body.
 */
package com.bellator.seda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.common.android.FilteredActionChooserBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tell a friend through the share chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private FilteredActionChooserBase chooser;
    private ListView list;

    /**
     * Every call adds an entry for the same ACTION_SEND text/plain intent, so the package manager
     * returns them in call order.
     */
    private static void install(String label, String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /** Two apps that send text, and the Facebook app; then the chooser from the options menu. */
    @Before
    public void openTheChooser() throws Exception {
        install("Mail", "com.example.mail", "com.example.mail.Compose");
        install("Chat", "com.example.chat", "com.example.chat.Share");
        install("Facebook app", "com.facebook.katana", "com.facebook.katana.ShareLinkActivity");
        VoiceChanger screen = AppDriver.follow(AppDriver.launch());
        // The menu item starts the chooser, and follow returns that started activity.
        shadowOf(screen).clickMenuItem(VoiceChanger.MENU_SHARE);
        chooser = AppDriver.follow(screen);
        list = chooser.getListView();
    }

    /**
     * Clicks a row and returns the intent the chooser then started, null if it started none; the
     * chooser must have set RESULT_OK first.
     */
    private Intent pick(int position) {
        shadowOf(list).performItemClick(position);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        return shadowOf(chooser).getNextStartedActivity();
    }

    @Test
    public void listsTheAppsAndLinksAndStartsThePickedApp() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(list.getAdapter().getItem(i)).append(';');
        }
        // Rows 0..2 are the installed apps in install order; rows 3 and 4 are the link targets
        // appended after them.
        assertEquals("Mail;Chat;Facebook app;Facebook;Twitter;", rows.toString());

        // Row 1 is the Chat entry, so the component must be its Share activity.
        Intent send = pick(1);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("com.example.chat.Share", send.getComponent().getClassName());
        assertEquals(chooser.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(chooser.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linkTargetsOpenTheirPageAndTheFacebookAppGetsTheStandIn() throws Exception {
        // Row 4 puts the share text into the tweet URL, and row 3 puts the share link into the
        // sharer URL.
        Intent tweet = pick(4);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals(Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(chooser.getString(R.string.share_text))),
                tweet.getData());
        assertEquals(Uri.parse("https://www.facebook.com/sharer.php?u=" + Uri.encode(chooser.getString(R.string.share_link))),
                pick(3).getData());

        // Row 2 matches the installed com.facebook.katana package, so the chooser redirects it
        // with extras s, m and n holding link, text and subject.
        Intent facebook = pick(2);
        assertEquals(FacebookShareActivity.class.getName(), facebook.getComponent().getClassName());
        assertEquals(chooser.getString(R.string.share_link), facebook.getStringExtra("s"));
        assertEquals(chooser.getString(R.string.share_text), facebook.getStringExtra("m"));
        assertEquals(chooser.getString(R.string.share_subject), facebook.getStringExtra("n"));
        // The started activity shows the subject as its title, and the text, a newline and the
        // link in the first child of its content view.
        Activity post = AppDriver.start(facebook);
        assertEquals(chooser.getString(R.string.share_subject), post.getTitle().toString());
        assertEquals(chooser.getString(R.string.share_text) + "\n" + chooser.getString(R.string.share_link),
                ((TextView) ((ViewGroup) post.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }
}
