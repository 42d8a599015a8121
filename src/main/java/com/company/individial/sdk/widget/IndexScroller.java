/*
 * Draws the 26 letters in equal bands down the view and maps a touch's y position to one of them.
 * onTouchEvent keeps mCurrentIndex as the band under the finger and tells the listener only when
 * it changes. onDraw reads the same field to paint the background and the hover colour. Up or
 * cancel sets the index back to -1.
 */
package com.company.individial.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的 A-Z 字母索引条。手指按下或滑到另一个字母时回调 (true, 字母)，抬起时回调 (false, 最后的字母)。
 * 按住时画出背景色，按住的字母用 hover 颜色。
 */
public class IndexScroller extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnIndexScrollerTouchChangeListenner {
		public void OnIndexScrollerTouchChanged(boolean isTouched, String letter);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mIndexBgColor = Color.TRANSPARENT;
	private int mFontHoverColor = Color.BLACK;
	private int mFontNormalColor = Color.GRAY;
	/** 手指下的字母，没有按住时为 -1 */
	private int mCurrentIndex = -1;
	private OnIndexScrollerTouchChangeListenner mListener;

	public IndexScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setIndexBgColor(int color) {
		mIndexBgColor = color;
		invalidate();
	}

	public void setIndexbarFontHoverColor(int color) {
		mFontHoverColor = color;
		invalidate();
	}

	public void setIndexbarFontNormalColor(int color) {
		mFontNormalColor = color;
		invalidate();
	}

	public void setOnIndexScrollerTouchChangeListenner(OnIndexScrollerTouchChangeListenner listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurrentIndex >= 0) {
			canvas.drawColor(mIndexBgColor);
		}
		float cell = getHeight() / (float) LETTERS.length;
		mPaint.setTextSize(Math.min(cell, getWidth()) * 0.8f);
		// ascent is negative, so this puts the middle of the text on the centre of the cell: with
		// a cell of 20, ascent -12 and descent 4, the baseline is 10 + 4 = 14.
		float baseline = cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mCurrentIndex ? mFontHoverColor : mFontNormalColor);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, y 105 on a 520 px view gives 105*26/520 = 5.25, truncated to 5, which is
		// "F".
		int index = (int) (event.getY() * LETTERS.length / getHeight());
		// Clamped so that a finger dragged above or below the view still selects "A" or "Z".
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != mCurrentIndex) {
				mCurrentIndex = index;
				invalidate();
				if (mListener != null) {
					mListener.OnIndexScrollerTouchChanged(true, LETTERS[index]);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reports the last highlighted letter; if no down or move was seen (index still -1),
			// it uses the letter under the finger.
			String letter = LETTERS[mCurrentIndex >= 0 ? mCurrentIndex : index];
			mCurrentIndex = -1;
			invalidate();
			if (mListener != null) {
				mListener.OnIndexScrollerTouchChanged(false, letter);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
