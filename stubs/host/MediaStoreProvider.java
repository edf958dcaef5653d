/*
 * Stand-in for Android's media store, which Robolectric lacks: answers the audio query with a row
 * per audio file found under external storage (_ID, DATA = absolute path, DISPLAY_NAME = file
 * name, SIZE). Register it for MediaStore.AUTHORITY with Robolectric.setupContentProvider.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

	static final String[] AUDIO = { ".mp3", ".wav", ".ogg", ".m4a", ".aac", ".flac", ".3gp" };
	static final String[] ALL = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE };

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Ignores uri, selection, selectionArgs and sortOrder, unlike Android's media store, which
	 * filters and orders its rows by them; every audio file found is returned, in directory
	 * listing order.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection == null ? ALL : projection);
		addAudio(cursor, Environment.getExternalStorageDirectory());
		return cursor;
	}

	void addAudio(MatrixCursor cursor, File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				addAudio(cursor, file);
			} else if (isAudio(file.getName())) {
				MatrixCursor.RowBuilder row = cursor.newRow();
				row.add(MediaStore.Audio.Media._ID, cursor.getCount());
				row.add(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
				row.add(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
				row.add(MediaStore.Audio.Media.SIZE, file.length());
			}
		}
	}

	public static boolean isAudio(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		for (String extension : AUDIO) {
			if (lower.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
