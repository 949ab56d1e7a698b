package com.bellator.seda;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the saved recordings, newest first. A tap renames one, a long press deletes it.
 */
public final class FileListActivity extends ListActivity {
    EditText renameEdit;
    private ArrayList files = new ArrayList();
    private FileListAdapter adapter;
    private AlertDialog renameDialog;
    /** The file that the delete dialog asks about */
    private SavedFile toDelete;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new FileListAdapter(this, files);
        setListAdapter(adapter);
        getListView().setOnItemLongClickListener(new FileListLongClickListener(this));
        refreshFileList();
    }

    final void refreshFileList() {
        files.clear();
        File[] list = VoiceChanger.getSavedFolder().listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.getName().endsWith(".wav")) {
                    files.add(new SavedFile(file));
                }
            }
        }
        Collections.sort(files, new FileDateComparator());
        adapter.notifyDataSetChanged();
    }

    /** A tap opens the rename dialog, filled with the file's name. */
    @Override
    protected final void onListItemClick(ListView l, View v, int position, long id) {
        SavedFile file = (SavedFile) files.get(position);
        renameEdit = new EditText(this);
        renameEdit.setText(file.getDisplayName());
        renameDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.rename_title)
                .setView(renameEdit)
                .setPositiveButton(android.R.string.ok, new FileRenameListener(this, file))
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new FileListRefreshListener(this))
                .show();
    }

    final void hideRenameDialog() {
        // Cleared first, since dismissing calls back here through FileListRefreshListener.
        AlertDialog dialog = renameDialog;
        renameDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** An empty name changes nothing, as saving treats it. */
    final void renameRecording(SavedFile file, String name) {
        if (name.length() > 0) {
            File from = file.getFile();
            from.renameTo(new File(from.getParentFile(), name + ".wav"));
        }
    }

    final void showDeleteDialog(int position) {
        toDelete = (SavedFile) files.get(position);
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_title)
                .setMessage(toDelete.getDisplayName())
                .setPositiveButton(android.R.string.ok, new FileListClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new FileListDismissListener(this))
                .show();
    }

    /** The delete dialog's OK: deletes the file that it asked about. */
    final void deleteSelectedFile() {
        toDelete.getFile().delete();
    }
}
