/*
 * Keeps all image placement in one Matrix: fitImage resets it to a centred full fit whenever the
 * drawable or the view size changes, pinches scale it around the focus point through zoomBy,
 * single-finger moves translate it, and keepInBounds corrects the result after each change. mZoom
 * is the scale relative to that fit, kept in 1..MAX_ZOOM, and canScrollHorizontally reports
 * whether the zoomed image still extends past an edge, so a parent pager can decide who gets a
 * drag.
 */
package com.dradelor.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 图集里可缩放的图片：图片先完整居中显示，双指缩放(最多放大 3 倍)，放大后单指拖动，拖动不会露出图片外的空白。
 * 单击仍然触发 OnClickListener。
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 3f;

	private Matrix mMatrix;
	/** 相对完整显示时的放大倍数 */
	private float mZoom = 1f;
	private float mLastX, mLastY;
	private final RectF mImageRect = new RectF();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Taps become performClick here because onTouchEvent consumes every event without
				// calling the superclass, so the view's own click handling never runs.
				return performClick();
			}
		});
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时(读取 android:src)矩阵还没有创建
		if (mMatrix != null) {
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputing the fit here also discards any zoom whenever the view is resized.
		fitImage();
	}

	/**
	 * 放大后图片在这个方向还有没显示出来的部分(ViewPager 据此决定先拖图片还是翻页)
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (mZoom <= 1f || getDrawable() == null) {
			return false;
		}
		RectF rect = imageRect();
		// Overhangs of half a pixel or less are ignored, so float rounding after keepInBounds does
		// not count as more image to show.
		return direction > 0 ? rect.right > getWidth() + 0.5f : rect.left < -0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, so pinches and taps are recognised alongside the drag
		// handling below.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_POINTER_UP) {
			// 抬起一个手指后，用留下的手指继续拖动
			int index = event.getActionIndex() == 0 ? 1 : 0;
			// With two fingers down, the remaining one is at index 1 if pointer 0 lifted,
			// otherwise at 0; without this, the next move would jump by the distance between the
			// fingers.
			mLastX = event.getX(index);
			mLastY = event.getY(index);
		} else {
			// No panning while a scale is in progress, so the moving focus point does not also
			// drag the image.
			if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
					&& !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				keepInBounds();
			}
			// Updated on every event, including DOWN, so each move translates only by the change
			// since the previous event.
			mLastX = event.getX();
			mLastY = event.getY();
		}
		return true;
	}

	/** 按视图大小完整、居中地显示图片 */
	private void fitImage() {
		mZoom = 1f;
		mMatrix.reset();
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// Before layout, or with a drawable that has no intrinsic size, the matrix stays the
		// identity.
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// The smaller ratio makes the whole image visible: a 1000x500 image in a 500x500 view
			// gets scale 0.5, becomes 500x250 and is shifted (500 - 250) / 2 = 125 down.
			float scale = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate((w - d.getIntrinsicWidth() * scale) / 2, (h - d.getIntrinsicHeight() * scale) / 2);
		}
		setImageMatrix(mMatrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// The total zoom is clamped to 1..3, then the factor actually applied is recomputed from
		// it: at zoom 2.5 a factor of 1.5 asks for 3.75, is cut to 3, and the applied factor
		// becomes 1.2.
		float zoom = Math.max(1f, Math.min(mZoom * factor, MAX_ZOOM));
		factor = zoom / mZoom;
		mZoom = zoom;
		mMatrix.postScale(factor, factor, focusX, focusY);
		keepInBounds();
	}

	/** 比视图小的方向居中，比视图大的方向不留空白 */
	private void keepInBounds() {
		RectF rect = imageRect();
		int w = getWidth();
		int h = getHeight();
		float dx = 0;
		float dy = 0;
		// A side no larger than the view is centred; a larger side is shifted just enough that
		// neither edge leaves a gap.
		if (rect.width() <= w) {
			dx = (w - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = (h - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	/** 图片当前在视图中的位置 */
	private RectF imageRect() {
		Drawable d = getDrawable();
		if (d == null) {
			mImageRect.setEmpty();
		} else {
			// Maps the drawable's intrinsic bounds through the matrix into one shared RectF, which
			// the next call overwrites, so callers read it before calling again.
			mImageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(mImageRect);
		}
		return mImageRect;
	}
}
