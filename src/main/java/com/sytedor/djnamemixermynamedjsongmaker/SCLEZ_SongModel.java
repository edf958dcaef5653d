package com.sytedor.djnamemixermynamedjsongmaker;

/** A song from the media store: its title and the path of its file. */
public class SCLEZ_SongModel {

	String title;
	String path;

	public SCLEZ_SongModel(String title, String path) {
		this.title = title;
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}
}
