/*
 * Ends the loader activity by calling finish as soon as the dialog this listener is attached to is
 * dismissed in any way.
 */
package com.bellator.seda;

import android.content.DialogInterface;

/**
 * Listener for when the user closes the dialog
 */
final class LoaderExitListener implements DialogInterface.OnDismissListener {
    private LoaderActivity activity;
    
    LoaderExitListener(LoaderActivity activity) {   
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
