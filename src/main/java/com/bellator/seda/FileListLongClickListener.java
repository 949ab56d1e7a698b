/*
 * Passes the position of a long-pressed row to FileListActivity.showDeleteDialog, which looks up
 * the file and asks before deleting it.
 */
package com.bellator.seda;

import android.view.View;
import android.widget.AdapterView;

/**
 * Asks to delete the file whose row was long-pressed
 */
final class FileListLongClickListener implements AdapterView.OnItemLongClickListener {

    private FileListActivity activity;

    FileListLongClickListener(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the activity's own file list, the same list the adapter shows.
        activity.showDeleteDialog(position);
        // Returning true consumes the long press, so the list does not also report a normal click
        // for it.
        return true;
    }
}
