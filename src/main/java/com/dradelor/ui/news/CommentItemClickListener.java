/*
 * Toggles one shared popup for a tapped comment. Each tap tags the popup's content view with this
 * listener's comment, then closes the popup if it is showing or otherwise opens it from the top of
 * the window.
 */
package com.dradelor.ui.news;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 点击评论事件的监听器
 */
public class CommentItemClickListener implements View.OnClickListener {

	/**
	 * 点击的评论是父评论
	 */
	public static final int TYPE_PARENT = 1;

	/**
	 * 点击的评论是显示在评论下面的子评论
	 */
	public static final int TYPE_CHILD = 2;

	private PopupWindow mPopupWindow;
	private final Object mComment;

	/**
	 * @param comment
	 *            点击的评论
	 * @param popupWindow
	 *            点击后显示或关闭的弹出窗口
	 */
	public CommentItemClickListener(Object comment, PopupWindow popupWindow) {
		mComment = comment;
		mPopupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		mPopupWindow.getContentView().setTag(mComment);
		int[] location = new int[2];
		v.getLocationInWindow(location);
		if (mPopupWindow.isShowing()) {

			mPopupWindow.dismiss();

		} else {

			// The y offset is the view's window top plus half its height, so a top of 300 and a
			// height of 80 gives 340.
			mPopupWindow.showAtLocation(v.getRootView(), Gravity.TOP, 0,
					location[1] + v.getHeight() / 2);

		}

	}
}
