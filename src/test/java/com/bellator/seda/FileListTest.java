/*
 * Tests the saved-files list. Setup records one voice through the main screen, saves it three
 * times under names with set modification times, and opens the list from the options menu. Rows
 * are read back as one string of names and formatted dates, so a single comparison checks both
 * content and order after each rename or delete.
 */
package com.bellator.seda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The saved files, listed newest first, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    private FileListActivity list;
    private final File folder = VoiceChanger.getSavedFolder();

    /** Saves three recordings with different times, and opens the list from the options menu. */
    @Before
    public void saveRecordingsAndOpenTheList() throws Exception {
        VoiceChanger screen = AppDriver.follow(AppDriver.launch());
        // One recording is enough; each save writes the same take under a new name.
        AppDriver.record(screen, AppDriver.script());
        String[] names = {"old", "newest", "middle"};
        // The times are out of save order, so the expected rows newest, middle, old show sorting
        // by modification time rather than by save order.
        long[] times = {1000000000000L, 1300000000000L, 1200000000000L};
        for (int i = 0; i < names.length; i++) {
            AppDriver.save(screen, names[i]).setLastModified(times[i]);
        }
        shadowOf(screen).clickMenuItem(VoiceChanger.MENU_FILES);
        list = AppDriver.follow(screen);
    }

    private String rows() {
        ListView view = list.getListView();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // getView is called directly with no convertView, which builds each row as the list
            // would.
            android.view.View row = view.getAdapter().getView(i, null, view);
            rows.append(((TextView) row.findViewById(R.id.name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.last_modified)).getText()).append(';');
        }
        return rows.toString();
    }

    private static String date(long time) {
        // Uses the same pattern, default locale and time zone as the expected dates, and the
        // list's own text must match it.
        return new SimpleDateFormat("dd MMM, yyyy HH:mm").format(new Date(time));
    }

    private void rename(int position, String name) {
        shadowOf(list.getListView()).performItemClick(position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        list.renameEdit.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets posted work run before checking that the dialog has closed.
        AppDriver.idle(10);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listsNewestFirstAndRenamesAndDeletes() {
        assertEquals("newest " + date(1300000000000L) + ";middle " + date(1200000000000L) + ";old "
                + date(1000000000000L) + ";", rows());

        // Position 1 is middle, since rows run newest first; the file is renamed on disk and keeps
        // both its time and its place.
        rename(1, "renamed");
        assertTrue(new File(folder, "renamed.wav").exists());
        assertFalse(new File(folder, "middle.wav").exists());
        assertEquals("newest " + date(1300000000000L) + ";renamed " + date(1200000000000L) + ";old "
                + date(1000000000000L) + ";", rows());

        ListView view = list.getListView();
        // The long-click listener is called directly with a null view at position 0, the newest
        // file, and the positive button then deletes it.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(10);
        assertFalse(new File(folder, "newest.wav").exists());
        assertEquals("renamed " + date(1200000000000L) + ";old " + date(1000000000000L) + ";", rows());
    }

    @Test
    public void anEmptyNameOrACancelChangesNothing() {
        String before = rows();
        // An empty name is expected to leave newest.wav and every row as they were.
        rename(0, "");
        assertTrue(new File(folder, "newest.wav").exists());
        assertEquals(before, rows());

        ListView view = list.getListView();
        // Position 2 is old; the negative button cancels the delete.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 2, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(10);
        assertTrue(new File(folder, "old.wav").exists());
        assertEquals(before, rows());
    }
}
