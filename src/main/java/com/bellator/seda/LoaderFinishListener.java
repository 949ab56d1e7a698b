/*
 * Calls finish on the loader activity from onDismiss, so closing the attached dialog by any means
 * closes the activity too.
 */
package com.bellator.seda;

import android.content.DialogInterface;

/**
 * Finishes the activity when the dialog is dismissed
 */
final class LoaderFinishListener implements DialogInterface.OnDismissListener {

    private LoaderActivity activity;
    
    LoaderFinishListener(LoaderActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
