package com.sytedor.djnamemixermynamedjsongmaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import host.MediaLengths;
import host.MediaStoreProvider;

/**
 * The start: opens the mixer screen as a launcher does, in Robolectric, Android's stand-in here,
 * with the audio files of -Dsongs=<folder> in external storage, and writes a screenshot of it.
 * Run it with: mvn test -Dtest=StartMixer -Dsongs=<folder>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class StartMixer {

	/**
	 * Does the host's part: sets up the media store and media length stand-ins, opens the mixer
	 * screen and lets the song loader finish over the songs in external storage.
	 */
	static SCLEZ_DJMixerActivity open() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider(new MediaLengths(RuntimeEnvironment.getApplication()));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SCLEZ_DJMixerActivity activity = Robolectric.setupActivity(SCLEZ_DJMixerActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void start() throws Exception {
		String folder = System.getProperty("songs", "");
		File[] songs = new File(folder).listFiles(file -> MediaStoreProvider.isAudio(file.getName()));
		if (songs == null || songs.length == 0) {
			fail("No audio files in '" + folder + "': name a folder of songs with -Dsongs=<folder>");
		}
		for (File song : songs) {
			Files.copy(song.toPath(), new File(Environment.getExternalStorageDirectory(), song.getName()).toPath());
		}
		View screen = open().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/mixer.png").getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Mixer screen: " + png);
	}
}
