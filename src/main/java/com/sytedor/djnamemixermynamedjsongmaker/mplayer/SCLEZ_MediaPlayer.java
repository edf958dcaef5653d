package com.sytedor.djnamemixermynamedjsongmaker.mplayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

/** A deck's player: a MediaPlayer with a tempo control and a completion listener of its own. */
public class SCLEZ_MediaPlayer extends MediaPlayer {

	public interface OnCompletionListener {
		void onCompletion(SCLEZ_MediaPlayer player);
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onCompletion(SCLEZ_MediaPlayer.this);
			}
		});
	}

	/** Sets the tempo: 1 is normal speed. */
	public void setPlaybackSpeed(float speed) {
		setPlaybackParams(new PlaybackParams().setSpeed(speed));
	}
}
