/*
 * Decides for each touch event whether the pager takes over: any multi-touch event goes to the
 * page, and a horizontal move goes to the page while the zoomed image can still scroll that way;
 * otherwise normal ViewPager interception applies.
 */
package com.dradelor.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dradelor.widget.TouchImageView;

/**
 * 图集的 ViewPager：双指缩放交给当前页的图片；图片放大后先拖动图片，拖到边缘才翻页。
 */
public class GalleryViewPager extends ViewPager {

	/** 当前页的图片，由适配器的 setPrimaryItem 设置 */
	public TouchImageView mCurrentView;

	private float mDownX;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mCurrentView != null) {
			if (event.getPointerCount() > 1) {
				// Not intercepting lets TouchImageView receive both pointers for its pinch zoom.
				return false;
			}
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mDownX = event.getX();
			} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				// Distance is measured from the DOWN point, not the last move: a finger 30px left
				// of where it landed asks whether the image can still scroll right.
				float dx = event.getX() - mDownX;
				// 手指向左移动要看图片右边的部分
				if (dx != 0 && mCurrentView.canScrollHorizontally(dx < 0 ? 1 : -1)) {
					return false;
				}
			}
		}
		return super.onInterceptTouchEvent(event);
	}
}
