/*
 * Wraps one MediaPlayer at a time: play releases any previous player, prepares the new source
 * asynchronously, starts as soon as it is prepared and then polls position once a second on a
 * main-thread handler to fill the ProgressBar. Completion, errors and the prepared moment go to
 * the single OnErrorCallBack set with setOnComplete. playUrl and playFile take the same path,
 * since setDataSource accepts both a URL and a file path.
 */
package com.evdazo.f3.android.module.videoc;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * 播放曲目（MediaPlayer）：准备好后开始播放，进度每秒显示在进度条上
 */
public class Player {

	public interface OnErrorCallBack {
		void errorCallBack();

		void onComplete();

		void onPrepareWell();
	}

	private final ProgressBar progressBar;
	/**
	 * Bound to the main looper so progress-bar updates run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer mediaPlayer;
	private OnErrorCallBack callBack;
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself only while playing, so polling ends once playback is paused or
			// stopped; max and progress are in ms, e.g. a 180 000 ms track sets max 180000.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				progressBar.setMax(mediaPlayer.getDuration());
				progressBar.setProgress(mediaPlayer.getCurrentPosition());
				handler.postDelayed(this, 1000);
			}
		}
	};

	public Player(ProgressBar progressBar, Context context) {
		this.progressBar = progressBar;
	}

	public void setOnComplete(OnErrorCallBack callBack) {
		this.callBack = callBack;
	}

	public void playUrl(String url) {
		play(url);
	}

	public void playFile(String path) {
		play(path);
	}

	private void play(String source) {
		// Stopping first leaves a single player and a single polling loop.
		stop();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				handler.post(progress);
				if (callBack != null) {
					callBack.onPrepareWell();
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				resetProgress();
				if (callBack != null) {
					callBack.onComplete();
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (callBack != null) {
					callBack.errorCallBack();
				}
				// Returning true marks the error handled, so no completion callback follows it.
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(source);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// A bad source is reported through the same errorCallBack as playback errors.
			if (callBack != null) {
				callBack.errorCallBack();
			}
		}
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		// Pending polls are removed before the player is released and cleared.
		handler.removeCallbacks(progress);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void resetProgress() {
		handler.removeCallbacks(progress);
		// Only the progress is zeroed; the max set during playback stays.
		progressBar.setProgress(0);
	}
}
