/*
 * Plays a video through a MediaPlayer drawn on this SurfaceView. setVideoPath releases any
 * previous player, creates a new one, routes its callbacks into the view's fields and the
 * listeners given through the setters, and starts asynchronous preparation; start, pause, seekTo
 * and the position getters do nothing useful until onPrepared sets prepared. The surface callbacks
 * attach or detach the display as the surface appears and goes, because the surface may not exist
 * yet when a path is set. A tap calls showOrHideController, while a horizontal drag builds a seek
 * target that is previewed through upDataSpeedText and applied on release.
 */
package com.evdazo.f3.android.module.videob;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 播放视频：MediaPlayer 画在这个 SurfaceView 上；点按显示或隐藏控制条，左右滑动快退快进
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Called from onTouchEvent for taps and drag seeking.
	 */
	public interface VideoControllerListener {
		void showOrHideController(MotionEvent event);

		/**
		 * text is the formatted seek target; direction is true when dragging right.
		 */
		void upDataSpeedText(String text, boolean direction);

		void hideSpeedText();
	}

	/**
	 * Called after videoWidth and videoHeight are updated, so the implementer can read the new
	 * size.
	 */
	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	/** 已经可以开始播放（广告结束后置为 true） */
	public boolean initstart;
	/**
	 * Replaced on every setVideoPath and null after stopPlayback.
	 */
	private MediaPlayer player;
	/**
	 * True from onPrepared until an error or stopPlayback; guards every call MediaPlayer rejects
	 * before preparation.
	 */
	private boolean prepared;
	/**
	 * Last percentage from buffering updates; not reset when a new path is set.
	 */
	private int bufferPercentage;
	private int videoWidth, videoHeight;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnInfoListener onInfoListener;
	private VideoControllerListener controllerListener;
	private MySizeChangeLinstener sizeChangeListener;
	private float downX;
	/**
	 * -1 means no drag seek in this gesture; 0 or more is the position in ms to seek to on
	 * release.
	 */
	private int seekTarget = -1;
	private final int touchSlop;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		// Twice the system touch slop, so a finger that wobbles during a tap is still treated as a
		// tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		onInfoListener = listener;
	}

	public void setVideoControllerListener(VideoControllerListener listener) {
		controllerListener = listener;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener listener) {
		sizeChangeListener = listener;
	}

	/** 打开视频，准备好后通知 OnPreparedListener；initstart 为 true 时开始播放 */
	public void setVideoPath(String path) {
		// Releases any earlier player so only one exists at a time.
		stopPlayback();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Set before the outer listener runs, so it can already call getDuration and the
				// other guarded methods.
				prepared = true;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
				// With initstart false the video stays prepared but paused until start() is
				// called.
				if (initstart) {
					mp.start();
				}
			}
		});
		player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				videoWidth = width;
				videoHeight = height;
				if (sizeChangeListener != null) {
					sizeChangeListener.doMyThings();
				}
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				bufferPercentage = percent;
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				prepared = false;
				// With no outer listener this returns true, telling MediaPlayer the error is
				// handled so it does not go on to call a completion listener.
				return onErrorListener == null || onErrorListener.onError(mp, what, extra);
			}
		});
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Unhandled (false) when no outer listener is set.
				return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
			}
		});
		try {
			player.setDataSource(path);
			// Attaches the display only if the surface is already valid; otherwise surfaceCreated
			// attaches it later.
			if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
				player.setDisplay(getHolder());
			}
			player.prepareAsync();
		} catch (Exception e) {
			// A failure in setDataSource or prepareAsync is reported as MEDIA_ERROR_UNKNOWN with
			// extra 0; the player stays unprepared.
			if (onErrorListener != null) {
				onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void start() {
		if (player != null && prepared) {
			player.start();
		}
	}

	public void pause() {
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	public void seekTo(int msec) {
		if (player != null && prepared) {
			player.seekTo(msec);
		}
	}

	public void stopPlayback() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
	}

	/** 时长（毫秒），未准备好时为 -1 */
	public int getDuration() {
		// The -1 lets onTouchEvent skip drag seeking before preparation.
		return player != null && prepared ? player.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return player != null && prepared ? player.getCurrentPosition() : 0;
	}

	public int getBufferPercentage() {
		return bufferPercentage;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	/** 毫秒数显示为 分:秒，超过一小时为 时:分:秒 */
	public String getTime(int ms) {
		// Negative input counts as 0; e.g. 3 725 000 ms is 3725 s, giving "01:02:05", and 125 000
		// ms gives "02:05".
		int seconds = Math.max(ms, 0) / 1000;
		return seconds >= 3600 ? String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
				: String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public void setVideoScale(int width, int height) {
		// Expects the view to already have layout params, as it does once placed in a layout.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// Each gesture starts without a seek target.
			seekTarget = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (Math.abs(dx) > touchSlop && getDuration() > 0 && controllerListener != null) {
				// A drag across the full width moves by the full duration; e.g. width 1080,
				// duration 600 000, position 100 000 and dx 270 give 100 000 + 150 000 = 250 000,
				// clamped to 0..duration.
				seekTarget = Math.max(0, Math.min(getDuration(), getCurrentPosition() + (int) (dx / getWidth() * getDuration())));
				controllerListener.upDataSpeedText(getTime(seekTarget), dx > 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A target exists only if the drag passed the slop; otherwise the gesture is a tap.
			if (seekTarget >= 0) {
				seekTo(seekTarget);
				if (controllerListener != null) {
					controllerListener.hideSpeedText();
				}
			} else if (controllerListener != null) {
				controllerListener.showOrHideController(event);
			}
			break;
		}
		// Consumes every event so this view keeps receiving MOVE and UP.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player != null) {
			// Attaches a player that was created before the surface existed.
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			// Detaches the display so the player does not draw to a destroyed surface.
			player.setDisplay(null);
		}
	}
}
