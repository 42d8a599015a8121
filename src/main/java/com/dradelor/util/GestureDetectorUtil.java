/*
 * Builds a GestureDetector that turns horizontal flings into navigation for an activity: left to
 * right finishes it, right to left calls an optional listener. The caller must pass its touch
 * events to the returned detector.
 */
package com.dradelor.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滑动手势检测
 * <p>右划手势，监听返回页面</p>
 * 
 *
 */
public class GestureDetectorUtil {
	
	private final String TAG = GestureDetectorUtil.class.getSimpleName();
	public GestureDetector genrateGestureDetector(final Activity activity){
		// Without a listener, right-to-left flings are never consumed.
		return  genrateGestureDetector(activity, null);
	}
	
	public GestureDetector genrateGestureDetector(final Activity activity,final OnRightActionListener r2lScrollListener){
			return new GestureDetector(activity,new GestureDetector.OnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}
				
				@Override
				public void onShowPress(MotionEvent e) {
					
				}
				
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					return false;
				}
				
				@Override
				public void onLongPress(MotionEvent e) {
					
				}
				
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					
					boolean consumed = false ;
					
					LogUtil.I(TAG,"e1 Y--- "+e1.getAction() + "  "+ e1.getY());
					LogUtil.I(TAG,"e2  Y--- "+e2.getAction() + "  "+ e2.getY());
					LogUtil.I(TAG, "velocityX : " + velocityX + "  velocityY:" + velocityY) ;
					
					//e1，开始滑屏的点。e2，滑屏结束的点。velocityX：每秒x轴方向滑动的像素。velocityY：每秒y轴方向滑动的像素
					if (e2.getX() -  e1.getX() > 20 && Math.abs(Math.abs(e2.getY())- Math.abs(e1.getY()))<100
							&& Math.abs(velocityX) > Math.abs(velocityY)) {
						// Reached with more than 20 px of rightward travel, under 100 px of
						// vertical drift and more horizontal than vertical speed: from (100, 300)
						// to (250, 350) at 1200 and 300 px/s finishes the activity.
						consumed = true ;
						activity.finish();
					}else if ((e1.getX() - e2.getX() > 20 ) 
							&& (r2lScrollListener != null)
							&& (Math.abs(velocityX)>Math.abs(velocityY))
							&& (Math.abs(Math.abs(e2.getY())-Math.abs(e1.getY()))<100)) {
						// Mirror test for leftward travel, taken only when a listener was given.
						consumed = true ;
						LogUtil.I(TAG,"e1--- "+e1.getAction() + "  "+ e1.getX());
						LogUtil.I(TAG,"e2--- "+e2.getAction() + "  "+ e2.getX());
						LogUtil.I(TAG, "velocityX : " + velocityX + "  velocityY:" + velocityY) ;
						r2lScrollListener.onRight2LeftScore() ;
					}
					
					// True tells the caller the fling was acted on.
					return consumed;
				}
				
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
			});

	}

	/**滑动监听接口*/
	public interface OnRightActionListener{
		public void onRight2LeftScore() ;
	}
}
