/*
 * Ties one MediaPlayer's life to the surface: a player exists only while both a path and a surface
 * are present, openVideo always releases the previous player first, and surfaceDestroyed releases
 * the current one. mPrepared gates every call that needs a prepared player and is set only from
 * the onPrepared callback. Each listener setter keeps its listener in a field so every new player
 * receives it, and also passes it to a player that already exists.
 */
package com.dradelor.widget;

import java.io.IOException;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 播放视频的 SurfaceView，内部是一个 MediaPlayer。Surface 创建后打开 setVideoPath 给出的地址(异步准备)，
 * Surface 销毁时释放播放器并记下播放位置。
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private String mPath;
	private MediaPlayer mPlayer;
	private boolean mPrepared;
	/** 播放器释放时的位置 */
	private int mPosition;
	/** Surface 存在时不为空 */
	private SurfaceHolder mSurfaceHolder;

	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setVideoPath(String path) {
		mPath = path;
		mPosition = 0;
		openVideo();
	}

	/** 出错后重新打开同一个地址 */
	public void reload() {
		// Reopens the stored path; without a surface or a path it only releases the current
		// player.
		openVideo();
	}

	public void seekToPosition(int msec) {
		if (mPrepared) {
			// Ignored before preparation, since MediaPlayer rejects seekTo in that state.
			mPlayer.seekTo(msec);
		}
	}

	public int getCurrentPosition() {
		// Without a prepared player, returns the position recorded when the last prepared player
		// was released.
		return mPrepared ? mPlayer.getCurrentPosition() : mPosition;
	}

	/**
	 * 播放中则暂停，否则开始播放
	 * @return 现在是否暂停(还没准备好时也算暂停)
	 */
	public boolean toggle() {
		if (!mPrepared) {
			// Before preparation it reports paused and starts nothing.
			return true;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			return true;
		}
		mPlayer.start();
		return false;
	}

	public void setmOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
		if (mPlayer != null) {
			mPlayer.setOnBufferingUpdateListener(listener);
		}
	}

	public void setmOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		// Not passed to a live player: the wrapper installed in openVideo reads this field when
		// preparation finishes, so a listener set later still fires.
		mOnPreparedListener = listener;
	}

	public void setmOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
		if (mPlayer != null) {
			mPlayer.setOnErrorListener(listener);
		}
	}

	public void setmOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
		if (mPlayer != null) {
			mPlayer.setOnSeekCompleteListener(listener);
		}
	}

	public void setmOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
		if (mPlayer != null) {
			mPlayer.setOnCompletionListener(listener);
		}
	}

	private void openVideo() {
		// Releasing first means at most one player exists at a time; with no path or no surface,
		// the view is left with no player.
		release();
		if (mPath == null || mSurfaceHolder == null) {
			return;
		}
		mPlayer = new MediaPlayer();
		// This wrapper must stay the player's prepared listener, because it is what sets mPrepared
		// before forwarding to the outside listener.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
		mPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		mPlayer.setOnErrorListener(mOnErrorListener);
		mPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
		mPlayer.setOnCompletionListener(mOnCompletionListener);
		mPlayer.setDisplay(mSurfaceHolder);
		mPlayer.setScreenOnWhilePlaying(true);
		try {
			mPlayer.setDataSource(mPath);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			// A path that cannot be set or prepared is reported through the same error listener as
			// playback errors, with MEDIA_ERROR_IO as the extra code.
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
		}
	}

	private void release() {
		if (mPlayer != null) {
			if (mPrepared) {
				// The position is read only from a prepared player, because getCurrentPosition is
				// not valid before preparation.
				mPosition = mPlayer.getCurrentPosition();
			}
			mPlayer.release();
			mPlayer = null;
		}
		// Cleared even when there was no player, so later calls gated on mPrepared never reach a
		// null player.
		mPrepared = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		openVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared before release so an openVideo before the next surfaceCreated does not build a
		// player without a display.
		mSurfaceHolder = null;
		release();
	}
}
