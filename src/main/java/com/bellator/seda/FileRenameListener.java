/*
 * Dialog button handler that renames one SavedFile to the text in the activity's rename field. It
 * reads that text, hides the dialog, and then passes the file and the text, unchecked and possibly
 * empty, to renameRecording.
 */
package com.bellator.seda;

import android.content.DialogInterface;

/**
 * Listener that renames the file to the entered name.
 * 
 */
final class FileRenameListener implements DialogInterface.OnClickListener {
    
    private final SavedFile file;
    private FileListActivity activity;
    FileRenameListener(FileListActivity activity, SavedFile file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String newName = activity.renameEdit.getText().toString();
        activity.hideRenameDialog();
        activity.renameRecording(file, newName);
    }

};
