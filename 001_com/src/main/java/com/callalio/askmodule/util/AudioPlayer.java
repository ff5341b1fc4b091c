/*
 * Plays one voice note at a time through a single MediaPlayer and mirrors its state in the text
 * view. play first releases any earlier player, then prepares the new one asynchronously, and its
 * listeners switch the label between the loading, playing and failure texts and the view's
 * original text. Call release to free the player when done.
 */
package com.callalio.askmodule.util;

import android.media.MediaPlayer;
import android.widget.TextView;

import java.io.IOException;

/** Plays a voice note from its address; the given text view shows whether it is playing. */
public class AudioPlayer {
	private final TextView statusText;
	private final CharSequence idleText;
	private MediaPlayer player;

	public AudioPlayer(TextView statusText) {
		this.statusText = statusText;
		// Captured once, so that completion and release can put back the label the view had before
		// any playback.
		this.idleText = statusText.getText();
	}

	public void play(String url) {
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				statusText.setText("正在播放");
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				statusText.setText(idleText);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				statusText.setText("播放失败");
				return true;
			}
		});
		try {
			player.setDataSource(url);
			statusText.setText("正在加载");
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			statusText.setText("播放失败");
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
			statusText.setText(idleText);
		}
	}
}
