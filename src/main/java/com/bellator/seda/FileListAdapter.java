/*
 * Binds a list of SavedFile items to rows of the file_list_item layout. Each row shows the file's
 * display name and its timestamp run through a shared date format. getView reuses the recycled row
 * view when one is passed in, and inflates a new one otherwise.
 */
package com.bellator.seda;

import android.app.ListActivity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

final class FileListAdapter extends ArrayAdapter {

	/**
	 * The same list handed to the superclass, read directly by getView.
	 */
	private ArrayList items;
	
	/**
	 * Gives the day, abbreviated month and year, then hours and minutes on a 24-hour clock.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy HH:mm");

	public FileListAdapter(ListActivity activity, ArrayList items) {
		super(activity, R.layout.file_list_item, items);
		this.items = items;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.file_list_item, null);
		}
		SavedFile savedFile = (SavedFile) items.get(position);
		// A null entry leaves the row's text views untouched; on a recycled row they still hold
		// the earlier item.
		if (savedFile != null) {
			TextView nameTextView = (TextView) v.findViewById(R.id.name);
			nameTextView.setText(savedFile.getDisplayName());

			TextView lastModifiedTextView = (TextView) v
					.findViewById(R.id.last_modified);
			lastModifiedTextView.setText(dateFormat.format(new Date(savedFile.getTimestamp())));
		}
		return v;

	}
}
