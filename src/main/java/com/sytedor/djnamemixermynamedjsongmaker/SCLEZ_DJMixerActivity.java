/*
 * Runs a two-deck music mixing screen. The user loads device audio files into a left and a right
 * deck, and each deck plays through its own SCLEZ_MediaPlayer with a spinning disc, a position
 * bar, a speed slider and an Equalizer, while twelve pad buttons play short bundled clips.
 * onCreate builds the views in init, starts AllSongLoader to read and sort the media-store list on
 * a background thread, attaches the listeners and then sizes the views in setLayout. Picking a
 * song in the popup replaces that deck's player and equalizer and starts a 10 ms handler loop that
 * copies the playback position into the bar and time label. The record button captures microphone
 * audio to a file while a deck plays, and onBackPressed resets the players, ends the loops and
 * stops any recording before leaving.
 */
package com.sytedor.djnamemixermynamedjsongmaker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytedor.djnamemixermynamedjsongmaker.mplayer.SCLEZ_MediaPlayer;
import com.sytedor.djnamemixermynamedjsongmaker.mplayer.SCLEZ_MediaPlayer.OnCompletionListener;
import com.sytedor.djnamemixermynamedjsongmaker.verticalseek.SCLEZ_VerticalSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SCLEZ_DJMixerActivity extends Activity implements
		OnCompletionListener {

	/**
	 * Row count of the media-store cursor from the last loadSongs call; the row loop visits
	 * exactly this many positions.
	 */
	int count;
	/**
	 * Obtained through managedQuery, so the activity manages the cursor's life rather than this
	 * code closing it.
	 */
	Cursor musiccursor;
	int title_column_index;
	int path_column_index;
	Typeface typeface;
	ListView songView;
	File myDir;
	/**
	 * Pad players, one per pad ImageView. init creates each one from a bundled raw clip, each
	 * click handler only calls start on its own player, and onBackPressed resets them all.
	 */
	MediaPlayer plydrum1, plydrum2, plybass1, plybass2, plyvocal1, plyvocal2,
			plysynth1, plysynth2, plyloop1, plyloop2, plylead1, plylead2;
	ImageView drum1, drum2, bass1, bass2, vocal1, vocal2, synth1, synth2,
			loop1, loop2, lead1, lead2;
	SCLEZ_SongAdapter adapter;
	ImageView discLeftIV, repeatBtn, discRightIV, eqBtn, playpauseright,
			playpauseleft, recordBtn, addLeftBtn, addRightBtn;
	LinearLayout layEquilizer;
	TextView lefttitle, righttitle, lefttempo, righttempo, eq1txt, eq2txt,
			eq3txt, eq4txt, eq5txt, eq6txt, eq7txt, eq8txt, eq9txt, eq10txt,
			lefttime, righttime;
	/**
	 * Endless one-turn-per-second spins of the two disc images, configured in init and started or
	 * paused together with each deck's playback.
	 */
	ObjectAnimator roundleft, roundright;
	/**
	 * leftverticalseek and rightverticalseek set deck speed (max 50); the other ten are five
	 * equalizer band sliders per deck (max 3000).
	 */
	SCLEZ_VerticalSeekBar leftverticalseek, rightverticalseek, leftnormal,
			leftclassic, leftdance, leftflat, leftfolk, rightnormal,
			rightclassic, rightdance, rightflat, rightfolk;
	SeekBar leftseek, rightseek;
	/**
	 * Deck players, null until a song is chosen for that deck and set back to null by
	 * onBackPressed, so the code that touches them checks for null first.
	 */
	SCLEZ_MediaPlayer leftplayer, rightplayer;
	ProgressDialog progressDialog;
	MediaRecorder mediaRecorder;
	/**
	 * The current recording's file; AudioSavePathInDevice holds its absolute path for the
	 * recorder.
	 */
	File resultingfile;
	String AudioSavePathInDevice = null;
	/**
	 * One Equalizer per deck, bound to that deck's audio session in dialog; null until a song
	 * loads, which the band-slider listeners check.
	 */
	Equalizer lefteq, righteq;
	/**
	 * Created while the activity is constructed on the main thread, so both position loops run
	 * their updates on the UI thread.
	 */
	Handler handler = new Handler();
	Runnable leftrun = new leftSeekRunnable();

	/**
	 * Toggled by repeatClick and read in onCompletion to decide whether finished decks restart.
	 */
	boolean repeatOn = false;
	Runnable rightrun = new rightSeekRunnable();

	/**
	 * Filled by loadSongs on the loader's worker thread, sorted on the UI thread in onPostExecute,
	 * then handed to the song adapter by dialog; positions picked in the popup index into this
	 * list.
	 */
	ArrayList<SCLEZ_SongModel> allSongsArray = new ArrayList<SCLEZ_SongModel>();
	/**
	 * True between a successful mediaRecorder.start and the next stop; startRecording and
	 * onBackPressed use it to decide whether a stop is due.
	 */
	boolean startrecord = false;
	/**
	 * Collation for SortSong: a character's rank is its index here, so digits come before
	 * upper-case letters, which come before lower-case; a character not in the string ranks -1 and
	 * sorts before all of them, e.g. '_' before '0'.
	 */
	String ASSORDER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_djmixer);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// init must run first because it looks up every view the listeners below attach to and
		// creates the pad players they start.
		init();
		// AllSongLoader shows this dialog before loading and dismisses it after sorting; being
		// non-cancelable keeps it up until the list is ready.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		// Starting from an empty list means the loader's rows are not added on top of entries from
		// an earlier pass.
		allSongsArray.clear();
		new AllSongLoader().execute();
		recordBtn.setOnClickListener(new recordClick());
		repeatBtn.setOnClickListener(new repeatClick());
		eqBtn.setOnClickListener(new eqClick());
		addLeftBtn.setOnClickListener(new addLeftClick());
		addRightBtn.setOnClickListener(new addRightClick());
		playpauseleft.setOnClickListener(new playLeftClick());
		// With no song loaded the deck shows the toaster hint. Otherwise icon, disc spin and
		// playback are switched together based on isPlaying, so a playing deck pauses all three
		// and a stopped one starts all three.
		playpauseright.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				if (rightplayer == null) {
					toaster();
				} else {

					if (rightplayer.isPlaying()) {
						playpauseright.setImageResource(R.drawable.play_right);

						roundright.pause();
						if (rightplayer != null) {
							rightplayer.pause();
						}

					} else {
						playpauseright.setImageResource(R.drawable.pause_right);

						roundright.start();
						if (rightplayer != null) {
							rightplayer.start();
						}

					}

				}
			}
		});

		// Each pad has its own player, so pad clips can sound at the same time as each other and
		// as the decks.
		bass1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plybass1.start();

			}
		});
		bass2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plybass2.start();

			}
		});
		drum1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plydrum1.start();

			}
		});
		drum2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plydrum2.start();

			}
		});
		loop1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plyloop1.start();

			}
		});
		loop2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plyloop2.start();

			}
		});

		synth1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plysynth1.start();
			}
		});

		synth2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plysynth2.start();
			}
		});

		vocal1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plyvocal1.start();
			}
		});

		vocal2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plyvocal2.start();
			}
		});

		lead1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plylead1.start();
			}
		});
		lead2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plylead2.start();
			}
		});

		leftseek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// Only user drags seek the player. The refresh loop's setProgress calls also
					// arrive here with fromUser false and are ignored, which keeps the 10 ms
					// refresh from seeking the player to its own position. Progress is in
					// milliseconds because the bar's max is set to the song duration.
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (leftplayer != null && fromUser) {
							leftplayer.seekTo(progress);
							leftseek.setProgress(progress);
						}

					}
				});

		rightseek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Same rule as the left position bar: only user drags reach seekTo.
						if (rightplayer != null && fromUser) {
							rightplayer.seekTo(progress);
							rightseek.setProgress(progress);
						}
					}
				});

		leftverticalseek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// Speed is progress/10, so with max 50 the slider gives 0.0 to 5.0, and
					// progress 10 gives 1.0. Unlike the position bars this fires on programmatic
					// changes too.
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						if (leftplayer != null) {
							leftplayer.setPlaybackSpeed(progress / 10f);
						}
					}
				});

		rightverticalseek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (rightplayer != null) {
							rightplayer.setPlaybackSpeed(progress / 10f);
						}
					}
				});

		leftnormal
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// Band level is progress - 1500 millibels, so with max 3000 the slider spans
					// -1500 to +1500 mB and the starting 1500 is 0. For example, progress 2100
					// sets band 0 to +600 mB.
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (lefteq != null) {
							lefteq.setBandLevel((short) 0, (short) (progress - 1500));
						}
					}

				});

		leftclassic
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// Same mapping as the band 0 slider, applied to band index 1.
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (lefteq != null) {
							lefteq.setBandLevel((short) 1, (short) (progress - 1500));
						}
					}

				});

		leftdance
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (lefteq != null) {
							lefteq.setBandLevel((short) 2, (short) (progress - 1500));
						}
					}

				});

		leftflat
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (lefteq != null) {
							lefteq.setBandLevel((short) 3, (short) (progress - 1500));
						}
					}

				});

		leftfolk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (lefteq != null) {
					lefteq.setBandLevel((short) 4, (short) (progress - 1500));
				}
			}

		});

		rightnormal
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// The right deck repeats the left mapping on righteq, using band indices 0 to
					// 4 in the same slider order.
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (righteq != null) {
							righteq.setBandLevel((short) 0, (short) (progress - 1500));
						}
					}

				});

		rightclassic
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (righteq != null) {
							righteq.setBandLevel((short) 1, (short) (progress - 1500));
						}
					}

				});

		rightdance
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (righteq != null) {
							righteq.setBandLevel((short) 2, (short) (progress - 1500));
						}
					}

				});

		rightflat
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (righteq != null) {
							righteq.setBandLevel((short) 3, (short) (progress - 1500));
						}
					}

				});

		rightfolk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (righteq != null) {
					righteq.setBandLevel((short) 4, (short) (progress - 1500));
				}
			}

		});
		// setLayout runs last because it resizes and re-skins the views that init looked up.
		setLayout();

	}

	@SuppressLint("NewApi")
	@Override
	public void onCompletion(SCLEZ_MediaPlayer arg0) {
		// One listener serves both decks and does not tell which player finished. With repeat on,
		// both loaded decks are started, including one that was paused, but their disc spins are
		// not touched.
		if (repeatOn) {

			if (leftplayer != null) {
				leftplayer.start();
				playpauseleft.setImageResource(R.drawable.pause_left);

			}
			if (rightplayer != null) {
				rightplayer.start();
				playpauseright.setImageResource(R.drawable.pause_right);
			}
		} else {
			// The pause icon is set first and replaced by play only if the player has stopped, so
			// a deck that is still playing keeps its icon and spin.
			if (leftplayer != null) {
				playpauseleft.setImageResource(R.drawable.pause_left);
				if (!leftplayer.isPlaying()) {
					playpauseleft.setImageResource(R.drawable.play_left);
					roundleft.pause();

				}
			}

			if (rightplayer != null) {
				playpauseright.setImageResource(R.drawable.pause_right);
				if (!rightplayer.isPlaying()) {
					playpauseright.setImageResource(R.drawable.play_right);
					roundright.pause();

				}
			}

		}
	}

	void init() {

		layEquilizer = (LinearLayout) findViewById(R.id.layEquilizer);

		leftseek = (SeekBar) findViewById(R.id.leftseek);
		rightseek = (SeekBar) findViewById(R.id.rightseek);
		leftverticalseek = (SCLEZ_VerticalSeekBar) findViewById(R.id.leftverticalseek);
		rightverticalseek = (SCLEZ_VerticalSeekBar) findViewById(R.id.rightverticalseek);
		leftnormal = (SCLEZ_VerticalSeekBar) findViewById(R.id.leftnormal);
		leftclassic = (SCLEZ_VerticalSeekBar) findViewById(R.id.leftclassic);
		leftdance = (SCLEZ_VerticalSeekBar) findViewById(R.id.leftdance);
		leftflat = (SCLEZ_VerticalSeekBar) findViewById(R.id.leftflat);
		leftfolk = (SCLEZ_VerticalSeekBar) findViewById(R.id.leftfolk);
		rightnormal = (SCLEZ_VerticalSeekBar) findViewById(R.id.rightnormal);
		rightclassic = (SCLEZ_VerticalSeekBar) findViewById(R.id.rightclassic);
		rightdance = (SCLEZ_VerticalSeekBar) findViewById(R.id.rightdance);
		rightflat = (SCLEZ_VerticalSeekBar) findViewById(R.id.rightflat);
		rightfolk = (SCLEZ_VerticalSeekBar) findViewById(R.id.rightfolk);

		addLeftBtn = (ImageView) findViewById(R.id.addLeftBtn);
		addLeftBtn.startAnimation(AnimationUtils
				.loadAnimation(SCLEZ_DJMixerActivity.this, R.anim.blink));
		addRightBtn = (ImageView) findViewById(R.id.addRightBtn);
		addRightBtn.startAnimation(AnimationUtils
				.loadAnimation(SCLEZ_DJMixerActivity.this, R.anim.blink));
		discLeftIV = (ImageView) findViewById(R.id.discLeftIV);
		discRightIV = (ImageView) findViewById(R.id.discRightIV);
		playpauseleft = (ImageView) findViewById(R.id.playpauseleft);
		playpauseright = (ImageView) findViewById(R.id.playpauseright);
		eqBtn = (ImageView) findViewById(R.id.eqBtn);
		repeatBtn = (ImageView) findViewById(R.id.repeatBtn);
		recordBtn = (ImageView) findViewById(R.id.recordBtn);

		bass1 = (ImageView) findViewById(R.id.bass1);
		bass2 = (ImageView) findViewById(R.id.bass2);
		drum1 = (ImageView) findViewById(R.id.drum1);
		drum2 = (ImageView) findViewById(R.id.drum2);
		loop1 = (ImageView) findViewById(R.id.loop1);
		loop2 = (ImageView) findViewById(R.id.loop2);
		synth1 = (ImageView) findViewById(R.id.synth1);
		synth2 = (ImageView) findViewById(R.id.synth2);
		vocal1 = (ImageView) findViewById(R.id.vocal1);
		vocal2 = (ImageView) findViewById(R.id.vocal2);
		lead1 = (ImageView) findViewById(R.id.lead1);
		lead2 = (ImageView) findViewById(R.id.lead2);

		lefttitle = (TextView) findViewById(R.id.lefttitle);
		righttitle = (TextView) findViewById(R.id.righttitle);

		lefttempo = (TextView) findViewById(R.id.lefttempo);
		righttempo = (TextView) findViewById(R.id.righttempo);

		eq1txt = (TextView) findViewById(R.id.eq1txt);
		eq2txt = (TextView) findViewById(R.id.eq2txt);
		eq3txt = (TextView) findViewById(R.id.eq3txt);
		eq4txt = (TextView) findViewById(R.id.eq4txt);
		eq5txt = (TextView) findViewById(R.id.eq5txt);
		eq6txt = (TextView) findViewById(R.id.eq6txt);
		eq7txt = (TextView) findViewById(R.id.eq7txt);
		eq8txt = (TextView) findViewById(R.id.eq8txt);
		eq9txt = (TextView) findViewById(R.id.eq9txt);
		eq10txt = (TextView) findViewById(R.id.eq10txt);

		lefttime = (TextView) findViewById(R.id.lefttime);
		righttime = (TextView) findViewById(R.id.righttime);

		// A linear interpolator with RESTART repeat gives a constant rotation speed and no easing
		// at the seam between turns.
		roundleft = ObjectAnimator.ofFloat(discLeftIV, "rotation", 0, 360);
		roundleft.setInterpolator(new LinearInterpolator());
		roundleft.setDuration(1000);
		roundleft.setRepeatCount(ValueAnimator.INFINITE);
		roundleft.setRepeatMode(ValueAnimator.RESTART);

		roundright = ObjectAnimator.ofFloat(discRightIV, "rotation", 0, 360);
		roundright.setInterpolator(new LinearInterpolator());
		roundright.setDuration(1000);
		roundright.setRepeatCount(ValueAnimator.INFINITE);
		roundright.setRepeatMode(ValueAnimator.RESTART);

		// MediaPlayer.create returns an already prepared player, so the pad click handlers can
		// call start directly with no prepare step.
		plybass1 = MediaPlayer
				.create(getApplicationContext(), R.raw.bass1);
		plybass2 = MediaPlayer
				.create(getApplicationContext(), R.raw.bass2);
		plydrum1 = MediaPlayer
				.create(getApplicationContext(), R.raw.drum2);
		plydrum2 = MediaPlayer
				.create(getApplicationContext(), R.raw.drum4);
		plyloop1 = MediaPlayer
				.create(getApplicationContext(), R.raw.loop1);
		plyloop2 = MediaPlayer
				.create(getApplicationContext(), R.raw.loop4);
		plysynth1 = MediaPlayer
				.create(getApplicationContext(), R.raw.synth4);
		plysynth2 = MediaPlayer
				.create(getApplicationContext(), R.raw.synth5);
		plyvocal1 = MediaPlayer.create(getApplicationContext(),
				R.raw.vocal0);
		plyvocal2 = MediaPlayer.create(getApplicationContext(),
				R.raw.vocal5);
		plylead1 = MediaPlayer
				.create(getApplicationContext(), R.raw.lead4);
		plylead2 = MediaPlayer
				.create(getApplicationContext(), R.raw.lead5);

		leftverticalseek.setMax(50);
		rightverticalseek.setMax(50);

		// Band sliders span 0 to 3000 and start centred at 1500, the 0 mB point of the progress -
		// 1500 mapping. These calls run before onCreate attaches the listeners and while no
		// equalizer exists, so they only place the thumbs.
		leftnormal.setMax(3000);
		leftclassic.setMax(3000);
		leftdance.setMax(3000);
		leftflat.setMax(3000);
		leftfolk.setMax(3000);

		leftnormal.setProgress(1500);
		leftclassic.setProgress(1500);
		leftdance.setProgress(1500);
		leftflat.setProgress(1500);
		leftfolk.setProgress(1500);

		rightnormal.setMax(3000);
		rightclassic.setMax(3000);
		rightdance.setMax(3000);
		rightflat.setMax(3000);
		rightfolk.setMax(3000);

		rightnormal.setProgress(1500);
		rightclassic.setProgress(1500);
		rightdance.setProgress(1500);
		rightflat.setProgress(1500);
		rightfolk.setProgress(1500);

	}

	/** Loads the audio files from the media store into allSongsArray */
	void loadSongs(File dir) {
		// Runs on the AsyncTask worker thread. The query asks for every external audio row with no
		// selection or sort order, and SortSong orders the result later.
		System.gc();
		String[] requestedColumns = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE };
		musiccursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				requestedColumns, null, null, null);
		count = musiccursor.getCount();
		// A count of 0 skips the loop and leaves allSongsArray empty, so the popup then lists
		// nothing.
		if (count > 0) {
			// Each row becomes a SCLEZ_SongModel of DISPLAY_NAME as the title and DATA as the file
			// path; dialog later passes that path through Uri.parse to setDataSource.
			for (int row = 0; row < count; row++) {
				title_column_index = musiccursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
				musiccursor.moveToPosition(row);
				path_column_index = musiccursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				musiccursor.moveToPosition(row);
				Log.e("path", musiccursor.getString(path_column_index));
				SCLEZ_SongModel sm = new SCLEZ_SongModel(
						musiccursor.getString(title_column_index),
						musiccursor.getString(path_column_index));
				allSongsArray.add(sm);
			}
		}
	}

	/** Back Pressed */
	@Override
	public void onBackPressed() {

		// Resetting and nulling the deck players makes every null check treat the decks as empty.
		// Removing both runnables next ends the position loops that would otherwise keep
		// reposting.
		if (leftplayer != null) {
			leftplayer.reset();
			leftplayer = null;
		}

		if (rightplayer != null) {
			rightplayer.reset();
			rightplayer = null;
		}
		handler.removeCallbacks(leftrun);
		handler.removeCallbacks(rightrun);

		/** reset mediaplayer */
		plybass1.reset();
		plybass2.reset();
		plydrum1.reset();
		plydrum2.reset();
		plyloop1.reset();
		plyloop2.reset();
		plysynth1.reset();
		plysynth2.reset();
		plyvocal1.reset();
		plyvocal2.reset();
		plylead1.reset();
		plylead2.reset();

		/** stop mediarecorder */
		if (startrecord) {
			// A running recording is stopped and released before leaving, and its file path is
			// shown in a toast.
			mediaRecorder.stop();
			mediaRecorder.release();
			Toast.makeText(SCLEZ_DJMixerActivity.this,
					resultingfile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
			startrecord = false;
			recordBtn.setImageResource(R.drawable.record_unpresed);
		}

		super.onBackPressed();
	}

	void setLayout() {

		// Sizes are designed for a 1920x1080 canvas and scaled per axis, for example
		// width*444/1920 by height*444/1080. The integer division truncates before Math.round sees
		// the value, so a 1280x720 screen gives 296x296 discs. Both discs share this one
		// LayoutParams object.
		LayoutParams layoutParams_Disc = new LayoutParams(
				(Math.round(getResources().getDisplayMetrics().widthPixels * 444 / 1920)),
				(Math.round(getResources().getDisplayMetrics().heightPixels * 444 / 1080)));
		layoutParams_Disc.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams_Disc.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		discLeftIV.setLayoutParams(layoutParams_Disc);
		discRightIV.setLayoutParams(layoutParams_Disc);

		// Play/pause buttons are 117x118 design pixels, centred in their parent and sharing one
		// params object.
		LayoutParams layoutparam = new LayoutParams(
				(Math.round(getResources().getDisplayMetrics().widthPixels * 117 / 1920)),
				(Math.round(getResources().getDisplayMetrics().heightPixels * 118 / 1080)));
		layoutparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		playpauseleft.setLayoutParams(layoutparam);
		playpauseright.setLayoutParams(layoutparam);

		LinearLayout.LayoutParams bottomButtons = new LinearLayout.LayoutParams(
				(Math.round(getResources().getDisplayMetrics().widthPixels * 238 / 1920)),
				(Math.round(getResources().getDisplayMetrics().heightPixels * 96 / 1080)));
		// The 25-pixel top margin is a raw pixel value and is not scaled like the sizes.
		bottomButtons.setMargins(0, 25, 0, 0);

		eqBtn.setLayoutParams(bottomButtons);
		repeatBtn.setLayoutParams(bottomButtons);
		recordBtn.setLayoutParams(bottomButtons);

		LayoutParams layoutparam134x135 = new LayoutParams(
				(Math.round(getResources().getDisplayMetrics().widthPixels * 134 / 1920)),
				(Math.round(getResources().getDisplayMetrics().heightPixels * 135 / 1080)));
		layoutparam134x135.addRule(RelativeLayout.CENTER_IN_PARENT);
		addLeftBtn.setLayoutParams(layoutparam134x135);
		addRightBtn.setLayoutParams(layoutparam134x135);

		// The thumb bitmaps use their decoded size as the design size and are scaled by the same
		// screen-to-1920x1080 ratio. Only the left bitmap's size is read, so both thumbs get equal
		// dimensions; a 60x80 bitmap on a 1280x720 screen becomes 40x53.
		Bitmap thumbbmp_left = BitmapFactory.decodeResource(getResources(),
				R.drawable.thumbleft);
		Bitmap thumbbmp_right = BitmapFactory.decodeResource(getResources(),
				R.drawable.thumbright);

		int hei = (Math.round(getResources().getDisplayMetrics().heightPixels
				* thumbbmp_left.getHeight() / 1080));
		int wid = (Math.round(getResources().getDisplayMetrics().widthPixels
				* thumbbmp_left.getWidth() / 1920));

		Bitmap bckbmp_left = Bitmap.createScaledBitmap(thumbbmp_left, wid, hei,
				true);
		Bitmap bckbmp_right = Bitmap.createScaledBitmap(thumbbmp_right, wid,
				hei, true);

		// Each slider gets its own BitmapDrawable around a shared scaled bitmap, because a
		// drawable keeps bounds and state for the one view that draws it.
		leftverticalseek.setThumb(new BitmapDrawable(getResources(),
				bckbmp_left));
		rightverticalseek.setThumb(new BitmapDrawable(getResources(),
				bckbmp_right));

		leftnormal
				.setThumb(new BitmapDrawable(getResources(), bckbmp_left));
		leftclassic.setThumb(new BitmapDrawable(getResources(), bckbmp_left));
		leftdance.setThumb(new BitmapDrawable(getResources(), bckbmp_left));
		leftflat.setThumb(new BitmapDrawable(getResources(), bckbmp_left));
		leftfolk.setThumb(new BitmapDrawable(getResources(), bckbmp_left));

		rightnormal.setThumb(new BitmapDrawable(getResources(),
				bckbmp_right));
		rightclassic.setThumb(new BitmapDrawable(getResources(),
				bckbmp_right));
		rightdance.setThumb(new BitmapDrawable(getResources(),
				bckbmp_right));
		rightflat.setThumb(new BitmapDrawable(getResources(), bckbmp_right));
		rightfolk.setThumb(new BitmapDrawable(getResources(), bckbmp_right));

		leftseek.setThumb(new BitmapDrawable(getResources(), bckbmp_left));
		rightseek.setThumb(new BitmapDrawable(getResources(), bckbmp_right));

		LayoutParams layoutparam199x81 = new LayoutParams(
				(Math.round(getResources().getDisplayMetrics().widthPixels * 199 / 1920)),
				(Math.round(getResources().getDisplayMetrics().heightPixels * 81 / 1080)));
		layoutparam199x81.addRule(RelativeLayout.CENTER_IN_PARENT);
		bass1.setLayoutParams(layoutparam199x81);
		bass2.setLayoutParams(layoutparam199x81);
		drum1.setLayoutParams(layoutparam199x81);
		drum2.setLayoutParams(layoutparam199x81);
		loop1.setLayoutParams(layoutparam199x81);
		loop2.setLayoutParams(layoutparam199x81);
		synth1.setLayoutParams(layoutparam199x81);
		synth2.setLayoutParams(layoutparam199x81);
		vocal1.setLayoutParams(layoutparam199x81);
		vocal2.setLayoutParams(layoutparam199x81);
		lead1.setLayoutParams(layoutparam199x81);
		lead2.setLayoutParams(layoutparam199x81);

		// The typeface is loaded from assets once here and reused by dialog for the popup's title
		// and search field, so dialog relies on setLayout having run.
		typeface = Typeface.createFromAsset(getAssets(), "font.otf");

		lefttitle.setTypeface(typeface);
		righttitle.setTypeface(typeface);
		lefttempo.setTypeface(typeface);
		righttempo.setTypeface(typeface);
		eq1txt.setTypeface(typeface);
		eq2txt.setTypeface(typeface);
		eq3txt.setTypeface(typeface);
		eq4txt.setTypeface(typeface);
		eq5txt.setTypeface(typeface);
		eq6txt.setTypeface(typeface);
		eq7txt.setTypeface(typeface);
		eq8txt.setTypeface(typeface);
		eq9txt.setTypeface(typeface);
		eq10txt.setTypeface(typeface);
		lefttime.setTypeface(typeface);
		righttime.setTypeface(typeface);

	}

	/** Dialogs */
	@SuppressLint("NewApi")
	void dialog(final int id) {
		// id picks the deck that a chosen song loads into: 1 for left, 2 for right. Any other
		// value only clears the search and closes the popup on a pick.
		final Dialog dialog = new Dialog(SCLEZ_DJMixerActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// requestWindowFeature has to come before setContentView, since Android rejects feature
		// requests once content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.song_popup);

		TextView title = (TextView) dialog.findViewById(R.id.title);
		songView = (ListView) dialog.findViewById(R.id.songlist);
		final EditText editText = (EditText) dialog.findViewById(R.id.search);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);

		title.setTypeface(typeface);
		editText.setTypeface(typeface);

		// The search icon is scaled like the other views and placed at the right end of the search
		// field.
		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),
				R.drawable.search_icon);
		BitmapDrawable background = new BitmapDrawable(
				getResources(),
				Bitmap.createScaledBitmap(
						bitmapOrg,
						(Math.round(getResources().getDisplayMetrics().widthPixels
								* bitmapOrg.getWidth() / 1920)),
						(Math.round(getResources().getDisplayMetrics().heightPixels
								* bitmapOrg.getHeight() / 1080)), true));

		editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
				background, null);

		// A new adapter over the shared allSongsArray is made on every open. After each edit the
		// text watcher passes the lower-cased query to adapter.filter.
		adapter = new SCLEZ_SongAdapter(getApplicationContext(), allSongsArray);
		songView.setAdapter(adapter);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editText.setText("");
				dialog.dismiss();

			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				String text = editText.getText().toString()
						.toLowerCase(Locale.getDefault());
				adapter.filter(text);
			}
		});

		songView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id_songview) {

				// Loading a deck replaces the old player with a new one prepared synchronously on
				// the UI thread. The deck is left paused with its play icon, and a new Equalizer
				// at priority 0 is bound to the player's session before the position loop starts.
				if (id == 1) {
					lefttitle.setText(allSongsArray.get(position).getTitle());

					if (leftplayer != null) {
						leftplayer.reset();
						leftplayer = null;
					}
					leftplayer = new SCLEZ_MediaPlayer();

					leftplayer
							.setOnCompletionListener(SCLEZ_DJMixerActivity.this);

					try {

						leftplayer
								.setDataSource(
										getApplicationContext(),
										Uri.parse(allSongsArray.get(position)
												.getPath()));

						leftplayer.prepare();
						roundleft.pause();

						playpauseleft
								.setImageResource(R.drawable.play_left);

						// The max is the duration in milliseconds, matching the millisecond
						// positions used by seekTo and by the refresh loop.
						leftseek.setMax(leftplayer.getDuration());
						lefteq = new Equalizer(0, leftplayer.getAudioSessionId());
						lefteq.setEnabled(true);

						leftSeekUpdation();
					} catch (Exception e) {
						// If any step throws, the rest of the block is skipped, while the title
						// set above and the new player stay assigned.
						e.toString();
					}

				}

				// The outer try covers the right-deck branch and the closing steps; the left
				// branch falls through to those closing steps too.
				try {

					if (id == 2) {
						righttitle.setText(allSongsArray.get(position)
								.getTitle());

						if (rightplayer != null) {
							rightplayer.reset();
							rightplayer = null;
						}
						rightplayer = new SCLEZ_MediaPlayer();

						rightplayer
								.setOnCompletionListener(SCLEZ_DJMixerActivity.this);

						try {
							rightplayer.setDataSource(getApplicationContext(),
									Uri.parse(allSongsArray.get(position)
											.getPath()));

							rightplayer.prepare();
							roundright.pause();

							playpauseright
									.setImageResource(R.drawable.play_right);

							rightseek.setMax(rightplayer.getDuration());
							righteq = new Equalizer(0, rightplayer
									.getAudioSessionId());
							righteq.setEnabled(true);

							rightSeekUpdation();
						} catch (Exception e) {
							e.toString();
						}

					}

					// Clearing the field before closing also runs the text watcher with an empty
					// query, so the next open starts unfiltered text.
					editText.setText("");
					dialog.dismiss();

				} catch (Exception e) {
					e.toString();
				}

			}
		});

		// The close icon is 50x50 and the popup body 847x777 in design pixels, scaled to the
		// screen before the dialog is shown.
		LinearLayout.LayoutParams param50x50 = new LinearLayout.LayoutParams(
				(Math.round(getResources().getDisplayMetrics().widthPixels * 50 / 1920)),
				(Math.round(getResources().getDisplayMetrics().heightPixels * 50 / 1080)));
		close.setLayoutParams(param50x50);

		LinearLayout.LayoutParams param847x777 = new LinearLayout.LayoutParams(
				(Math.round(getResources().getDisplayMetrics().widthPixels * 847 / 1920)),
				(Math.round(getResources().getDisplayMetrics().heightPixels * 777 / 1080)));
		LinearLayout layPop = (LinearLayout) dialog.findViewById(R.id.layPop);
		layPop.setLayoutParams(param847x777);

		dialog.show();

	}

	/** TextSeek */
	public void leftSeekUpdation() {
		// Both values come from the player in milliseconds; with the 10 ms repost, this refresh is
		// what moves the bar during playback.
		if (leftplayer != null) {
			leftseek.setProgress(leftplayer.getCurrentPosition());

			long t = leftplayer.getDuration();
			long elapsed = leftplayer.getCurrentPosition();
			// Each time is shown as whole minutes plus leftover seconds. 125,000 ms gives 2
			// minutes and 125 - 120 = 5 seconds, printed "02:05". Minutes do not wrap at an hour,
			// so 3,700,000 ms prints "61:40".
			lefttime.setText(String.format(
					"%02d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(elapsed),
					TimeUnit.MILLISECONDS.toSeconds(elapsed)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(elapsed)))
					+ "/"
					+ String.format(
							"%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(t),
							TimeUnit.MILLISECONDS.toSeconds(t)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(t))));

		}

		// Reposts itself every 10 ms until onBackPressed removes it, even while leftplayer is null.
		// Each call both updates the view and schedules the next one.
		handler.postDelayed(leftrun, 10);

	}

	public void rightSeekUpdation() {
		// Same refresh as leftSeekUpdation, applied to the right deck, including the repost at the
		// end whether or not a player exists.
		if (rightplayer != null) {
			rightseek.setProgress(rightplayer.getCurrentPosition());

			long t = rightplayer.getDuration();
			long elapsed = rightplayer.getCurrentPosition();
			righttime.setText(String.format(
					"%02d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(elapsed),
					TimeUnit.MILLISECONDS.toSeconds(elapsed)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(elapsed)))
					+ "/"
					+ String.format(
							"%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(t),
							TimeUnit.MILLISECONDS.toSeconds(t)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(t))));

		}

		handler.postDelayed(rightrun, 10);

	}

	/** Toaster */
	void toaster() {
		// Shown when a play button is pressed on a deck with no song. The custom image is sized
		// from 930x106 design pixels, and the toast sits 100 px below the screen centre.
		Toast toast = new Toast(SCLEZ_DJMixerActivity.this);
		LayoutInflater li = LayoutInflater.from(SCLEZ_DJMixerActivity.this);
		View view = li.inflate(R.layout.toaster, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.icon);

		LinearLayout.LayoutParams param930x106 = new LinearLayout.LayoutParams(
				(Math.round(getResources().getDisplayMetrics().widthPixels * 930 / 1920)),
				(Math.round(getResources().getDisplayMetrics().heightPixels * 106 / 1080)));

		imageView.setLayoutParams(param930x106);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 100);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();

	}

	/** onClick */
	class recordClick implements View.OnClickListener {
		/**
		 * startRecording both starts and stops a recording, so either action needs at least one
		 * deck playing when the button is tapped. Exceptions from the recorder are swallowed here.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onClick(View view) {
			try {
				if (leftplayer != null && leftplayer.isPlaying()) {
					startRecording();
				} else if (rightplayer != null && rightplayer.isPlaying()) {
					startRecording();
				}
			} catch (Exception e) {
				e.toString();
			}
		}
	}

	class repeatClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			// Only the flag and icon change here; the effect shows when a song next completes.
			if (repeatOn) {
				repeatOn = false;
				repeatBtn.setImageResource(R.drawable.repeat_unpresed);

			} else {
				repeatOn = true;
				repeatBtn.setImageResource(R.drawable.repeat_presed);

			}

		}
	}

	class eqClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Only GONE counts as hidden; any other visibility, including INVISIBLE, counts as
			// shown, so the tap hides the panel.
			if (layEquilizer.getVisibility() == View.GONE) {
				eqBtn.setImageResource(R.drawable.equilizer_presed);
				layEquilizer.setVisibility(View.VISIBLE);

			} else {
				eqBtn.setImageResource(R.drawable.equilizer_unpresed);
				layEquilizer.setVisibility(View.GONE);

			}
		}
	}

	class addLeftClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			dialog(1);

		}
	}

	class addRightClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			dialog(2);

		}
	}

	@SuppressLint("NewApi")
	class playLeftClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			// With no song on the left deck this shows the toaster hint; otherwise it switches
			// icon, disc spin and playback together, like the right deck's handler in onCreate.
			if (leftplayer == null) {
				toaster();
			} else {

				if (leftplayer.isPlaying()) {
					playpauseleft.setImageResource(R.drawable.play_left);

					roundleft.pause();
					if (leftplayer != null) {
						leftplayer.pause();
					}

				} else {
					playpauseleft.setImageResource(R.drawable.pause_left);

					roundleft.start();
					if (leftplayer != null) {
						leftplayer.start();
					}

				}

			}
		}
	}

	/**
	 * Kept as single stored instances in leftrun and rightrun so that onBackPressed's
	 * removeCallbacks can match exactly what the loops posted.
	 */
	class leftSeekRunnable implements Runnable {
		@Override
		public void run() {
			leftSeekUpdation();
		}
	}

	class rightSeekRunnable implements Runnable {
		public void run() {
			rightSeekUpdation();
		}
	}

	/**
	 * Walks both titles by ASSORDER rank until the ranks differ or the shorter title ends. If the
	 * last ranks tie and the lengths differ, the shorter title comes first; otherwise the rank
	 * difference decides. "a1" vs "aB" ties on 'a', then '1' (1) beats 'B' (11); "ab" comes before
	 * "abc"; an empty title comes before any non-empty one.
	 */
	class SortSong implements Comparator<SCLEZ_SongModel> {

		@Override
		public int compare(SCLEZ_SongModel o1, SCLEZ_SongModel o2) {

			int i = 0, compare1 = 0, compare2 = 0;
			while (i < Math.min(o1.getTitle().length(), o2.getTitle().length())
					&& compare1 == compare2) {
				compare1 = ASSORDER.indexOf(o1.getTitle().charAt(i));
				compare2 = ASSORDER.indexOf(o2.getTitle().charAt(i));
				i++;
			}

			if (compare1 == compare2
					&& o1.getTitle().length() != o2.getTitle().length())
				return o1.getTitle().length() - o2.getTitle().length();

			else
				return compare1 - compare2;
		}
	}

	class AllSongLoader extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the progress dialog is up before the worker
			// starts reading.
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// This is the only step that runs off the UI thread.
			loadSongs(Environment.getExternalStorageDirectory());
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Sorting runs on the UI thread after loading finishes, so the list is complete and
			// ordered before the progress dialog closes.
			Collections.sort(allSongsArray, new SortSong());
			progressDialog.dismiss();
		}

	}

	/** Record */
	public void initMediaRecorder() {
		// The setters follow MediaRecorder's required order: audio source, then output format,
		// then encoder and output file, with prepare and start left to startRecording. Sound is
		// taken from the microphone, not from the players' output, and written as 3GPP with AAC.
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setOutputFile(AudioSavePathInDevice);

	}

	void startRecording() {

		// A call during a recording stops and releases the recorder and shows the saved path,
		// which makes this method a toggle.
		if (startrecord) {

			mediaRecorder.stop();
			mediaRecorder.release();
			Toast.makeText(SCLEZ_DJMixerActivity.this,
					resultingfile.getAbsolutePath(), Toast.LENGTH_LONG).show();
			startrecord = false;
			recordBtn.setImageResource(R.drawable.record_unpresed);
			return;
		}

		// Files go in a folder named after the app_name string at the external storage root,
		// created if absent. The name uses a random number from 0 to 9999, e.g. DJMixer-4821.mp3.
		String root = getResources().getString(R.string.app_name);
		myDir = new File(Environment.getExternalStorageDirectory().toString()
				+ "/" + root);
		myDir.mkdirs();
		int n = new Random().nextInt(10000);
		String fname = "DJMixer-" + n + ".mp3";
		resultingfile = new File(myDir, fname);
		// This path has to be set before initMediaRecorder, which hands it to setOutputFile.
		AudioSavePathInDevice = resultingfile.getAbsolutePath();
		initMediaRecorder();
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();

		} catch (Exception e) {
			// After a prepare or start failure the recorder is released and startrecord stays
			// false, so the next tap builds a fresh recorder.
			mediaRecorder.release();
			Toast.makeText(getApplicationContext(), "Recording failed",
					Toast.LENGTH_SHORT).show();
			return;
		}

		Toast.makeText(getApplicationContext(), "Recording started",
				Toast.LENGTH_SHORT).show();
		startrecord = true;

		recordBtn.setImageResource(R.drawable.record_presed);
	}

}
