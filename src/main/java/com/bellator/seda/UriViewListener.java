/*
 * Dialog button handler that opens the stored URI with an ACTION_VIEW intent started from the
 * unlock-features activity, letting the system choose the app that shows it. The button id is
 * ignored.
 */
package com.bellator.seda;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Opens the given URI when a dialog button is clicked */
final class UriViewListener implements DialogInterface.OnClickListener {
    
    private final Uri uri;
    private UnlockFeaturesActivity activity;

    UriViewListener(UnlockFeaturesActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
