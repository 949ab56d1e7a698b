/*
 * Dialog button handler that asks the file list activity to delete its selected file for any
 * button, since which is ignored.
 */
package com.bellator.seda;

import android.content.DialogInterface;

/**
 * Listener for a dialog button click
 */
final class FileListClickListener implements DialogInterface.OnClickListener {

    private FileListActivity activity;
    
    FileListClickListener(FileListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.deleteSelectedFile();
    }
}
