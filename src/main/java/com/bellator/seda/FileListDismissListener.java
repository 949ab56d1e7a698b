/*
 * Reloads the file list in the owning activity whenever the attached dialog is dismissed, so the
 * list shows what the dialog changed.
 */
package com.bellator.seda;

import android.content.DialogInterface;

/**
 * Listener for when a dialog is closed
 */
final class FileListDismissListener implements DialogInterface.OnDismissListener {

    private FileListActivity activity;
    
    FileListDismissListener(FileListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.refreshFileList();
    }
}
