package com.sytedor.djnamemixermynamedjsongmaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/** Shows the songs' titles in the song dialog's list. */
public class SCLEZ_SongAdapter extends BaseAdapter {

	Context context;
	ArrayList<SCLEZ_SongModel> songs;
	ArrayList<SCLEZ_SongModel> allSongs;

	public SCLEZ_SongAdapter(Context context, ArrayList<SCLEZ_SongModel> songs) {
		this.context = context;
		this.songs = songs;
		this.allSongs = new ArrayList<SCLEZ_SongModel>(songs);
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.song_item, parent, false);
		}
		((TextView) convertView).setText(songs.get(position).getTitle());
		return convertView;
	}

	/**
	 * Narrows the list that the adapter was handed, in place, to the songs whose title contains
	 * the lowercased text. The activity reads the tapped song from that same list. An empty text
	 * restores all songs.
	 */
	public void filter(String text) {
		songs.clear();
		for (SCLEZ_SongModel song : allSongs) {
			if (song.getTitle().toLowerCase(Locale.getDefault()).contains(text)) {
				songs.add(song);
			}
		}
		notifyDataSetChanged();
	}
}
