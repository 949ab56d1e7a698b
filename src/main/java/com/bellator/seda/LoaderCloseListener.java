/*
 * Finishes the loader activity whenever the attached dialog is dismissed, whether by a button, the
 * back key or code.
 */
package com.bellator.seda;

import android.content.DialogInterface;

/**
 * Listener for when the dialog is closed
 */
final class LoaderCloseListener implements DialogInterface.OnDismissListener {
    
    private LoaderActivity activity;
    
    LoaderCloseListener(LoaderActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
