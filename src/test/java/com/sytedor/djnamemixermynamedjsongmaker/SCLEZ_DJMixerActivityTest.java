/*
 * Drives the mixer activity under Robolectric and checks it through its fields. Before each test,
 * two silent WAV songs are written to external storage and the screen is opened through
 * StartMixer.open. Each test then clicks, drags or idles the main looper and asserts on players,
 * icons, toasts and dialogs. Every helper that acts on the UI ends by idling the looper, so work
 * the activity posted has run before the next assertion. Two tests use @Config to swap in a
 * shadow: SpeedShadow keeps the tempo a player is given, and FileRecorder makes the recorder open
 * its output file on prepare.
 */
package com.sytedor.djnamemixermynamedjsongmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.PlaybackParams;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * A landscape 960x540dp xhdpi screen, the same as StartMixer uses, gives the views real sizes,
 * which the fractional drags below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class SCLEZ_DJMixerActivityTest {

	/** Keeps the speed that Robolectric's MediaPlayer drops. */
	@Implements(MediaPlayer.class)
	public static class SpeedShadow extends ShadowMediaPlayer {
		/**
		 * Starts at 1, so a player whose tempo is never set reads as normal speed; the tempo test
		 * relies on this for the deck it hasn't dragged yet.
		 */
		float speed = 1;

		@Implementation
		protected void setPlaybackParams(PlaybackParams params) {
			speed = params.getSpeed();
		}
	}

	/** Opens the output file on prepare, as Android's recorder does, so a blocked folder fails it. */
	@Implements(MediaRecorder.class)
	public static class FileRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void prepare() {
			try {
				// Mode "rw" creates the file. When a plain file sits where the folder should be,
				// the open throws and prepare fails with an IllegalStateException instead.
				new RandomAccessFile(getOutputPath(), "rw").close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// The shadow's own prepare runs only once the path has opened, so a blocked path never
			// advances the recorder's state.
			super.prepare();
		}
	}

	SCLEZ_DJMixerActivity activity;

	/** Writes a silent WAV of the given length into external storage. */
	static void song(String name, int seconds) throws Exception {
		// 8000 Hz, 8-bit, mono, signed, little-endian: one byte per frame, so 8000 * seconds zero
		// bytes last exactly that long. For example, 2 s is 16000 frames, which MediaLengths reads
		// back as 16000 * 1000 / 8000 = 2000 ms.
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000 * seconds]), format,
				8000 * seconds), AudioFileFormat.Type.WAVE, new File(Environment.getExternalStorageDirectory(), name));
	}

	static void idle(long millis) {
		// Advances the paused main looper's clock by the given time and runs the tasks that fall
		// due; idle(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static int image(ImageView view) {
		// Gives the resource id the drawable was inflated from, so an icon can be compared with an
		// R.drawable id.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Presses, moves and lifts a finger at the given fractions of the view's width and height. */
	static void drag(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// MotionEvent coordinates are in pixels, so each fraction is scaled by the view's
			// laid-out size. All three events share one point, so that point alone sets the final
			// progress.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() * x, view.getHeight() * y, 0));
		}
		idle(0);
	}

	Dialog songDialog(View addButton) {
		addButton.performClick();
		// Lets the click's work show the dialog before getLatestDialog fetches it.
		idle(0);
		return ShadowDialog.getLatestDialog();
	}

	void load(View addButton, int position) {
		ListView songs = songDialog(addButton).findViewById(R.id.songlist);
		// The row view is null; position doubles as the id, matching SCLEZ_SongAdapter.getItemId.
		songs.performItemClick(null, position, position);
		idle(0);
	}

	@Before
	public void start() throws Exception {
		// The two songs have distinct lengths, so a deck's seek maximum and time text show which
		// song it holds. Their names differ in case, which fixes their sort order.
		song("abc.wav", 2);
		song("Zed.wav", 3);
		activity = StartMixer.open();
	}

	@Test
	public void startLoadsSortedSongsWithEqualizerHidden() {
		assertFalse(activity.progressDialog.isShowing());
		assertEquals(2, activity.allSongsArray.size());
		// Zed.wav comes before abc.wav because uppercase ranks ahead of lowercase, as the next
		// test shows.
		assertEquals("Zed.wav", activity.allSongsArray.get(0).getTitle());
		assertEquals("abc.wav", activity.allSongsArray.get(1).getTitle());
		assertEquals(View.GONE, activity.layEquilizer.getVisibility());
		assertNotNull(activity.addLeftBtn.getAnimation());
		assertNotNull(activity.addRightBtn.getAnimation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void sortSongRanksDigitsThenUppercaseThenLowercaseAndShorterFirst() {
		ArrayList<SCLEZ_SongModel> songs = new ArrayList<SCLEZ_SongModel>();
		for (String title : new String[] { "b", "abc", "B", "ab", "1", "a b" }) {
			songs.add(new SCLEZ_SongModel(title, ""));
		}
		Collections.sort(songs, activity.new SortSong());
		StringBuilder titles = new StringBuilder();
		for (SCLEZ_SongModel song : songs) {
			titles.append(song.getTitle()).append(',');
		}
		// Traced order: the digit first, then uppercase "B", then the lowercase titles. "a b"
		// precedes "ab" because a space ranks below 'b', and "ab" precedes "abc" because the
		// shorter prefix comes first.
		assertEquals("1,B,a b,ab,abc,b,", titles.toString());
	}

	@Test
	public void songDialogLoadsEachDeckPaused() {
		// Row 1 is abc.wav in the sorted list. The seek maximum equals the length in ms, 2000, and
		// the time text reads mm:ss of position over length.
		load(activity.addLeftBtn, 1);
		assertEquals("abc.wav", activity.lefttitle.getText().toString());
		assertFalse(activity.leftplayer.isPlaying());
		assertEquals(R.drawable.play_left, image(activity.playpauseleft));
		assertEquals(2000, activity.leftseek.getMax());
		assertTrue(activity.lefteq.getEnabled());
		assertEquals("00:00/00:02", activity.lefttime.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		load(activity.addRightBtn, 0);
		assertEquals("Zed.wav", activity.righttitle.getText().toString());
		assertEquals(R.drawable.play_right, image(activity.playpauseright));
		assertEquals(3000, activity.rightseek.getMax());
		assertTrue(activity.righteq.getEnabled());
		assertEquals("00:00/00:03", activity.righttime.getText().toString());
		// Loading the right deck leaves the left deck's title unchanged.
		assertEquals("abc.wav", activity.lefttitle.getText().toString());
	}

	@Test
	public void searchNarrowsTheListAndCloseClearsIt() {
		Dialog dialog = songDialog(activity.addLeftBtn);
		EditText search = dialog.findViewById(R.id.search);
		ListView songs = dialog.findViewById(R.id.songlist);
		// The uppercase query still matches "Zed.wav", so the search ignores case.
		search.setText("ZE");
		assertEquals(1, songs.getCount());
		assertEquals("Zed.wav", ((SCLEZ_SongModel) songs.getItemAtPosition(0)).getTitle());
		search.setText("");
		assertEquals(2, songs.getCount());
		search.setText("q");
		assertEquals(0, songs.getCount());

		dialog.findViewById(R.id.close).performClick();
		// Close clears the query, which restores the full list for the next opening of the dialog.
		assertEquals("", search.getText().toString());
		assertFalse(dialog.isShowing());
		assertEquals(2, activity.allSongsArray.size());

		// A tap on a narrowed list loads the song that the row shows.
		dialog = songDialog(activity.addLeftBtn);
		((EditText) dialog.findViewById(R.id.search)).setText("abc");
		((ListView) dialog.findViewById(R.id.songlist)).performItemClick(null, 0, 0);
		// Row 0 of the narrowed list is abc.wav, whereas row 0 of the full list is Zed.wav. The
		// loaded title therefore proves that the tap reads from the narrowed list.
		assertEquals("abc.wav", activity.lefttitle.getText().toString());
		assertEquals(2, activity.allSongsArray.size());
	}

	/** Presses a loaded deck's play button twice: it plays with its disc spinning, then pauses. */
	static void togglesPlayback(ImageView button, MediaPlayer player, ObjectAnimator disc, int play, int pause) {
		button.performClick();
		assertTrue(player.isPlaying());
		assertTrue(disc.isRunning());
		assertEquals(pause, image(button));
		button.performClick();
		assertFalse(player.isPlaying());
		// A second press pauses the disc's animator rather than ending it.
		assertTrue(disc.isPaused());
		assertEquals(play, image(button));
	}

	@Test
	public void playPauseTogglesPlayerDiscAndIcon() {
		activity.playpauseleft.performClick();
		// With no song loaded, pressing play shows a toast; the left deck's toast uses a custom
		// view holding R.id.icon.
		assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.icon));
		ShadowToast.reset();
		activity.playpauseright.performClick();
		assertNotNull(ShadowToast.getLatestToast());

		load(activity.addLeftBtn, 1);
		load(activity.addRightBtn, 0);
		togglesPlayback(activity.playpauseleft, activity.leftplayer, activity.roundleft, R.drawable.play_left,
				R.drawable.pause_left);
		togglesPlayback(activity.playpauseright, activity.rightplayer, activity.roundright, R.drawable.play_right,
				R.drawable.pause_right);
	}

	@Test
	public void draggingASeekBarMovesItsDeck() {
		load(activity.addLeftBtn, 1);
		load(activity.addRightBtn, 0);
		drag(activity.leftseek, 0.9f, 0.5f);
		int left = activity.leftplayer.getCurrentPosition();
		// Only a range is checked, since the bar's padding shifts the exact progress that 90% of
		// the width gives.
		assertTrue(left > 1000 && left < 2000);
		// Lets the posted time updates run, so the text shows 00:01 of 00:02.
		idle(20);
		assertEquals("00:01/00:02", activity.lefttime.getText().toString());
		assertEquals(0, activity.rightplayer.getCurrentPosition());
		drag(activity.rightseek, 0.9f, 0.5f);
		assertTrue(activity.rightplayer.getCurrentPosition() > 2000);
		idle(20);
		assertEquals("00:02/00:03", activity.righttime.getText().toString());
		// Dragging the right deck leaves the left deck's position where it was.
		assertEquals(left, activity.leftplayer.getCurrentPosition());
	}

	@Test
	@Config(shadows = SpeedShadow.class)
	public void tempoSlidersSetTheirOwnDecksSpeed() {
		load(activity.addLeftBtn, 1);
		load(activity.addRightBtn, 0);
		// Because @Config swaps SpeedShadow in for this test, extract returns the speed-keeping
		// shadow of each deck's player.
		SpeedShadow left = Shadow.extract(activity.leftplayer);
		SpeedShadow right = Shadow.extract(activity.rightplayer);
		// SCLEZ_VerticalSeekBar counts from the bottom, so a touch lower on the bar gives lower
		// progress. The test ties progress 15, at 70% of the height, to speed 1.5; the right drag
		// at 90% gives 0.5.
		drag(activity.leftverticalseek, 0.5f, 0.7f);
		assertEquals(15, activity.leftverticalseek.getProgress());
		assertEquals(1.5f, left.speed, 0);
		// The right deck is still at its initial 1, so the left slider drives only its own deck.
		assertEquals(1f, right.speed, 0);
		drag(activity.rightverticalseek, 0.5f, 0.9f);
		assertEquals(0.5f, right.speed, 0);
		assertEquals(1.5f, left.speed, 0);
	}

	@Test
	public void equalizerPanelAndEachSliderSetsItsOwnBand() {
		activity.eqBtn.performClick();
		assertEquals(View.VISIBLE, activity.layEquilizer.getVisibility());
		assertEquals(R.drawable.equilizer_presed, image(activity.eqBtn));
		load(activity.addLeftBtn, 1);
		load(activity.addRightBtn, 0);
		SeekBar[][] decks = {
				{ activity.leftnormal, activity.leftclassic, activity.leftdance, activity.leftflat, activity.leftfolk },
				{ activity.rightnormal, activity.rightclassic, activity.rightdance, activity.rightflat, activity.rightfolk } };
		for (int deck = 0; deck < 2; deck++) {
			for (short band = 0; band < 5; band++) {
				// Each of the ten bars gets its own height. For example, band 2 on the right deck
				// goes to 0.1 + 0.3 + 0.05 = 0.45, and the same band on the left to 0.4, so the
				// two decks' levels can't coincide.
				drag(decks[deck][band], 0.5f, 0.1f + 0.15f * band + 0.05f * deck);
			}
		}
		for (short band = 0; band < 5; band++) {
			// A band's level is the bar's progress minus 1500, so progress 1500 gives level 0.
			assertEquals(decks[0][band].getProgress() - 1500, activity.lefteq.getBandLevel(band));
			assertEquals(decks[1][band].getProgress() - 1500, activity.righteq.getBandLevel(band));
			assertNotEquals(activity.lefteq.getBandLevel(band), activity.righteq.getBandLevel(band));
		}
		activity.eqBtn.performClick();
		assertEquals(View.GONE, activity.layEquilizer.getVisibility());
		assertEquals(R.drawable.equilizer_unpresed, image(activity.eqBtn));
	}

	@Test
	public void repeatOnRestartsBothDecksAndOffLeavesThemStopped() {
		load(activity.addLeftBtn, 1);
		load(activity.addRightBtn, 0);
		activity.playpauseleft.performClick();
		activity.repeatBtn.performClick();
		assertTrue(activity.repeatOn);
		assertEquals(R.drawable.repeat_presed, image(activity.repeatBtn));
		// At 2.1 s the 2 s left song has passed its end. With repeat on, both decks play, the
		// right one included, although only the left was started.
		idle(2100);
		assertTrue(activity.leftplayer.isPlaying());
		assertTrue(activity.rightplayer.isPlaying());
		assertEquals(R.drawable.pause_right, image(activity.playpauseright));

		activity.repeatBtn.performClick();
		assertFalse(activity.repeatOn);
		assertEquals(R.drawable.repeat_unpresed, image(activity.repeatBtn));
		// Two seconds later, with repeat off, the 2 s left song has ended and stays stopped, with
		// its icon and disc reset, while the right deck still plays.
		idle(2000);
		assertFalse(activity.leftplayer.isPlaying());
		assertEquals(R.drawable.play_left, image(activity.playpauseleft));
		assertFalse(activity.roundleft.isRunning());
		assertTrue(activity.rightplayer.isPlaying());
		assertEquals(R.drawable.pause_right, image(activity.playpauseright));
	}

	@Test
	@Config(shadows = FileRecorder.class)
	public void recordStartsAndStopsOnlyWhileADeckPlays() throws Exception {
		activity.recordBtn.performClick();
		// With no deck playing, pressing record creates no recorder.
		assertNull(activity.mediaRecorder);

		load(activity.addLeftBtn, 1);
		activity.playpauseleft.performClick();
		// A file where the recordings' folder goes: the recorder can't prepare.
		File blocked = new File(Environment.getExternalStorageDirectory(), "DJ Mixer");
		// A plain file named like the recordings' folder blocks the folder from being created.
		blocked.createNewFile();
		activity.recordBtn.performClick();
		assertFalse(activity.startrecord);
		assertEquals("Recording failed", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.record_unpresed, image(activity.recordBtn));

		blocked.delete();
		activity.recordBtn.performClick();
		ShadowMediaRecorder recorder = shadowOf(activity.mediaRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		String path = recorder.getOutputPath();
		// The path is also the failure message, so a mismatch shows the actual path.
		assertTrue(path, path.matches(Environment.getExternalStorageDirectory() + "/DJ Mixer/DJMixer-\\d+\\.mp3"));
		assertEquals("Recording started", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.record_presed, image(activity.recordBtn));

		activity.recordBtn.performClick();
		assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// Stopping the recording toasts the saved file's path.
		assertEquals(path, ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.record_unpresed, image(activity.recordBtn));
	}

	@Test
	public void eachPadPlaysItsOwnClip() {
		SCLEZ_DJMixerActivity a = activity;
		ImageView[] pads = { a.bass1, a.bass2, a.drum1, a.drum2, a.loop1, a.loop2, a.synth1, a.synth2,
				a.vocal1, a.vocal2, a.lead1, a.lead2 };
		// Indexed in step with pads and players. The clip names don't follow the pad names; for
		// example, drum1 plays R.raw.drum2.
		int[] clips = { R.raw.bass1, R.raw.bass2, R.raw.drum2, R.raw.drum4, R.raw.loop1, R.raw.loop4,
				R.raw.synth4, R.raw.synth5, R.raw.vocal0, R.raw.vocal5, R.raw.lead4, R.raw.lead5 };
		MediaPlayer[] players = { a.plybass1, a.plybass2, a.plydrum1, a.plydrum2, a.plyloop1, a.plyloop2,
				a.plysynth1, a.plysynth2, a.plyvocal1, a.plyvocal2, a.plylead1, a.plylead2 };
		Set<Integer> expected = new HashSet<>();
		for (int pad = 0; pad < pads.length; pad++) {
			pads[pad].performClick();
			expected.add(clips[pad]);
			Set<Integer> playing = new HashSet<>();
			for (MediaPlayer player : players) {
				if (player.isPlaying()) {
					playing.add(shadowOf(player).getSourceResId());
				}
			}
			// After each press, the set of playing clips grows by exactly that pad's clip. Earlier
			// pads therefore keep playing, and no other pad starts.
			assertEquals(expected, playing);
		}
	}

	@Test
	public void backResetsDecksAndPadsAndStopsRecording() {
		load(activity.addLeftBtn, 1);
		activity.playpauseleft.performClick();
		activity.recordBtn.performClick();
		activity.bass1.performClick();
		ShadowMediaRecorder recorder = shadowOf(activity.mediaRecorder);
		MediaPlayer pad = activity.plybass1;

		activity.onBackPressed();
		// Back removes the left deck's posted runnable, releases both players to null, stops the
		// pads and the recorder, toasts the recording's path and finishes the activity.
		assertFalse(activity.handler.hasCallbacks(activity.leftrun));
		assertNull(activity.leftplayer);
		assertNull(activity.rightplayer);
		assertFalse(pad.isPlaying());
		assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(recorder.getOutputPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
