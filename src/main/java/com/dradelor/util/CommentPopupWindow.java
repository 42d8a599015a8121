/*
 * Shows a small popup of share, reply and copy actions for a comment and forwards each tap to a
 * caller-supplied CommentPopupWindowItemClick. The content view is inflated in the constructor,
 * while the PopupWindow itself is created lazily by getPopupWindow, which the caller uses to show
 * it. Reply and share require a login; without one the login screen opens instead.
 */
package com.dradelor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradelor.R;
import com.dradelor.init.LoginModel;
import com.dradelor.ui.center.LoginActivity;

/**
 * 评论框回复，复制弹窗
 * 
 *
 */
public class CommentPopupWindow {
	
	private Activity mContext;
	private PopupWindow mPopupWindow;
	private View popView;
	protected TextView mCommentReply;
	protected TextView mCopy;
	protected TextView mSharActionTV;
	private CommentPopupWindowItemClick popupWindowItemClickListern;
	
	private SharePopupWindow mSharePopupWindow;
	
	public CommentPopupWindow(Activity context,CommentPopupWindowItemClick itemClick){
		mContext = context ;
		popupWindowItemClickListern = itemClick;
		mSharePopupWindow = new SharePopupWindow(context);
		init();
	}
	
	private void init(){
		popView =  ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.comment_popupwindow, null);
		PopItemClickListener clickListener = new PopItemClickListener();
		
		mSharActionTV = (TextView) popView.findViewById(R.id.comment_share);
		mSharActionTV.setOnClickListener(clickListener);
		
		mCommentReply = (TextView) popView.findViewById(R.id.comment_reply);
		mCommentReply.setOnClickListener(clickListener);
		
		mCopy = (TextView) popView.findViewById(R.id.comment_copy);
		mCopy.setOnClickListener(clickListener);
	}
	
	public PopupWindow getPopupWindow(){
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(popView, 
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			
			// A non-null background with focus enabled lets the popup close on an outside touch or
			// Back.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
		}
		return mPopupWindow;
	}
	
	private class PopItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_reply:
				// Opens login and returns before the shared dismiss below, so the popup stays
				// open.
				if (!LoginModel.isLogin()) {
					LoginActivity.buildStartThis(mContext);
					return ;
				}
				if (popupWindowItemClickListern != null) {
					popupWindowItemClickListern.onReply();
				}
				break;
				
			case R.id.comment_share:
				if (!LoginModel.isLogin()) {
					LoginActivity.buildStartThis(mContext);
					return ;
				}
				// Closed before onShare runs; this relies on getPopupWindow having already created
				// the window.
				mPopupWindow.dismiss();
				if (popupWindowItemClickListern != null) {
					popupWindowItemClickListern.onShare();
				}
				break;

			case R.id.comment_copy:
				if (popupWindowItemClickListern != null) {
					popupWindowItemClickListern.onCopy();
				}
				break;

			default:
				break;
			}
			
			// Shared closing step for reply, copy and other ids; after share the window is already
			// hidden.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
		
	}
	
	/**
	 * No tap in this class calls onAgree.
	 */
	public interface CommentPopupWindowItemClick{
		void onReply();
		void onCopy();
		void onAgree();//点赞
		void onShare();//分享
	}
}
