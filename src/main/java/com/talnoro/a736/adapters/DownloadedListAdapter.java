/*
 * Shows one row per SavedFile: the book and song names, plus the sizes of its image and mp3 files.
 * Label texts are picked on every bind from one of two string sets. Those ending in _ro are used
 * when the language given at construction contains "ro", and those ending in _hu are used
 * otherwise. A file that is absent is shown with the size "0 MB".
 */
package com.talnoro.a736.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnoro.a736.R;
import com.talnoro.a736.entity.SavedFile;

import java.util.ArrayList;

/**
 * Downloaded list adapter
 * 
 */
public class DownloadedListAdapter extends ArrayAdapter<SavedFile> {
	private ArrayList<SavedFile> files;
	private Activity activity;
	/**
	 * Fixed at construction; changing the language needs a new adapter.
	 */
	private String lang;
	/**
	 * Shared by all instances; the most recent constructor call decides which activity's inflater
	 * is used.
	 */
	private static LayoutInflater inflater = null;

	/**
	 * DownloadedListAdapter constructor
	 * @param context The context of the adapter
	 * @param resource Resource ID
	 * @param savedFiles Saved files list
	 * @param a Current Activity instance
	 * @param lang Current language
	 */
	public DownloadedListAdapter(Context context, int resource, ArrayList<SavedFile> savedFiles, Activity a, String lang) {
		super(context, 0, savedFiles);

		this.files = savedFiles;
		this.activity = a;
		this.lang = lang;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return this.files.size();
	}

	public SavedFile getItem(int position) {
		return this.files.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SavedFile item = getItem(position);

		// Find fields in the view, and fill them with the proper values
		View vi = convertView;
		if (vi == null) {
			vi = inflater.inflate(R.layout.settings_download_item, parent, false);
		}

		// Lookups run on every call because a recycled row may have been filled for another file.
		TextView bookText = (TextView) vi.findViewById(R.id.settings_d_item_book);
		TextView bookLabel = (TextView) vi.findViewById(R.id.settings_d_item_book_label);

		TextView audioText = (TextView) vi.findViewById(R.id.settings_d_item_audio);
		TextView audioLabel = (TextView) vi.findViewById(R.id.settings_d_item_audio_label);

		TextView imgText = (TextView) vi.findViewById(R.id.settings_d_item_img_name);
		TextView imgSizeText = (TextView) vi.findViewById(R.id.settings_d_item_img_size);

		TextView mp3Text = (TextView) vi.findViewById(R.id.settings_d_item_mp3_name);
		TextView mp3SizeText = (TextView) vi.findViewById(R.id.settings_d_item_mp3_size);

		// A substring test, so "ro" and any code containing it, such as "ro_RO", pick the _ro
		// strings; "hu" or any other value picks _hu.
		if (lang.contains("ro")) {
			bookLabel.setText(activity.getResources().getString(R.string.settings_download_book_ro));
			audioLabel.setText(activity.getResources().getString(R.string.settings_download_audio_ro));

			imgText.setText(activity.getResources().getString(R.string.settings_download_file_img_ro));
			mp3Text.setText(activity.getResources().getString(R.string.settings_download_file_audio_ro));
		} else {
			bookLabel.setText(activity.getResources().getString(R.string.settings_download_book_hu));
			audioLabel.setText(activity.getResources().getString(R.string.settings_download_audio_hu));

			imgText.setText(activity.getResources().getString(R.string.settings_download_file_img_hu));
			mp3Text.setText(activity.getResources().getString(R.string.settings_download_file_audio_hu));
		}

		bookText.setText(item.getBook());
		audioText.setText(item.getSong());

		// The stored size string is shown only when the flag says the file exists; for example,
		// isHasImg() false gives "0 MB" whatever getImgSize() holds.
		imgSizeText.setText(item.isHasImg() ? item.getImgSize() : "0 MB");
		mp3SizeText.setText(item.isHasMp3() ? item.getMp3Size() : "0 MB");

		return vi;
	}
}
