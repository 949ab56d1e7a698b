package com.bellator.seda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * STAND-IN for posting a link to Facebook, which needs Facebook's SDK and sign-in and is not
 * rebuilt here. The share chooser sends the Facebook app's pick here (ShareLinks.facebookActivity)
 * with the extras "s" (link), "m" (text) and "n" (subject): it shows them and posts nothing.
 */
public final class FacebookShareActivity extends Activity {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("n"));
        TextView post = new TextView(this);
        post.setText(intent.getStringExtra("m") + "\n" + intent.getStringExtra("s"));
        setContentView(post);
    }
}
