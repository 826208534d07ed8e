package com.talnoro.a736.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnoro.a736.R;
import com.talnoro.a736.entity.Song;

import java.util.ArrayList;

/**
 * Song list adapter class
 * 
 */
public class SongListAdapter extends ArrayAdapter<Song> {
	private ArrayList<Song> songs;
	private Activity activity;
	private static LayoutInflater inflater = null;

	/**
	 * SongListAdapter constructor
	 * @param context The context of the adapter
	 * @param resource Resource ID
	 * @param objects Song list
	 * @param activity Current Activity instance
	 */
	public SongListAdapter(Context context, int resource,
			ArrayList<Song> objects, Activity activity) {
		// The resource argument is ignored and 0 is passed, because getView inflates song_item
		// itself.
		super(context, 0, objects);

		this.songs = objects;
		this.activity = activity;

		// The inflater is static, so each new adapter replaces the one every instance uses.
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return this.songs.size();
	}

	public Song getItem(int position) {
		return this.songs.get(position);
	}

	public long getItemId(int position) {
		// The id is the list position, so it changes when the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Song item = getItem(position);

		View v = convertView;
		// A recycled row still shows its last song, so the text is always overwritten below.
		if (v == null) {
			v = inflater.inflate(R.layout.song_item, parent, false);
		}

		// Set the text of the song item
		TextView songText = (TextView) v.findViewById(R.id.song_name);

		// Cut the text instead of wrapping
		songText.setEllipsize(TextUtils.TruncateAt.END);
		songText.setMaxLines(1);

		songText.setText(item.getName());

		return v;
	}
}
