/*
 * Turns touches into volume steps: onTouchEvent maps the finger's height to a step, setIndex
 * clamps it, redraws and notifies the listener, and onDraw paints one horizontal line per step
 * from the bottom, highlighting those below the current index. Nothing is drawn until setMaxVolume
 * gives a positive count, and with a count of 0 every touch clamps to 0.
 */
package com.dradelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直的音量条：每一格音量一条横线，从下往上，当前音量以下的线高亮。
 * 手指在条上按下或滑动即改变音量；setIndex 也回调监听器(静音、恢复音量)。
 */
public class SoundView extends View {

	public interface OnVolumeChangedListener {
		public void setCurrentVolume(int index);
	}

	private static final int COLOR_DEFAULT = Color.GRAY;
	private static final int COLOR_FOCUS = Color.WHITE;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mMaxVolume;
	private int mIndex;
	private OnVolumeChangedListener mOnVolumeChangedListener;

	public SoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxVolume(int maxVolume) {
		mMaxVolume = maxVolume;
		invalidate();
	}

	/**
	 * 设置音量格数(0 到最大值之间)并通知监听器
	 */
	public void setIndex(int index) {
		// Clamped to 0..mMaxVolume; the listener receives the clamped value even when it equals
		// the old one.
		mIndex = Math.max(0, Math.min(index, mMaxVolume));
		invalidate();
		if (mOnVolumeChangedListener != null) {
			mOnVolumeChangedListener.setCurrentVolume(mIndex);
		}
	}

	public int getCurrentVolumnIndex() {
		return mIndex;
	}

	public void setOnVolumeChangeListener(OnVolumeChangedListener listener) {
		mOnVolumeChangedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Height from the bottom, scaled to steps and rounded: with height 200 and 10 steps, a
			// touch at y = 55 gives round(145 * 10 / 200) = round(7.25) = 7. Touches above the top
			// or below the bottom are clamped by setIndex.
			int index = Math.round((getHeight() - event.getY()) * mMaxVolume / getHeight());
			// Moves that stay within one step do not notify the listener again.
			if (index != mIndex) {
				setIndex(index);
			}
		}
		// Consuming every event keeps MOVE events coming after DOWN.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMaxVolume <= 0) {
			return;
		}
		float cell = (float) getHeight() / mMaxVolume;
		mPaint.setStrokeWidth(cell / 2);
		for (int i = 0; i < mMaxVolume; i++) {
			float y = getHeight() - cell * (i + 0.5f);
			mPaint.setColor(i < mIndex ? COLOR_FOCUS : COLOR_DEFAULT);
			canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mPaint);
		}
	}
}
