/*
 * When the rename dialog is dismissed, reloads the file list first and then asks the activity to
 * hide the rename dialog, so the list shows any new name.
 */
package com.bellator.seda;

import android.content.DialogInterface;

/**
 * Listener for when the rename dialog is closed
 */
final class FileListRefreshListener implements DialogInterface.OnDismissListener {

    private FileListActivity activity;
    
    FileListRefreshListener(FileListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.refreshFileList();
        activity.hideRenameDialog();
    }
}
