package com.sytedor.djnamemixermynamedjsongmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import host.MediaLengths;
import host.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class SCLEZ_DJMixerActivityTest {

	SCLEZ_DJMixerActivity activity;

	/** Writes a silent WAV of the given length into external storage. */
	static void song(String name, int seconds) throws Exception {
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000 * seconds]), format,
				8000 * seconds), AudioFileFormat.Type.WAVE, new File(Environment.getExternalStorageDirectory(), name));
	}

	@Before
	public void start() throws Exception {
		song("abc.wav", 2);
		song("Zed.wav", 3);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider(new MediaLengths(RuntimeEnvironment.getApplication()));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.setupActivity(SCLEZ_DJMixerActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startLoadsSortedSongsWithEqualizerHidden() {
		assertFalse(activity.progressDialog.isShowing());
		assertEquals(2, activity.allSongsArray.size());
		assertEquals("Zed.wav", activity.allSongsArray.get(0).getTitle());
		assertEquals("abc.wav", activity.allSongsArray.get(1).getTitle());
		assertEquals(View.GONE, activity.layEquilizer.getVisibility());
	}
}
