/*
 * Shared base for convenience detail screens. It reads the entry id from the launching intent,
 * installs a swipe gesture detector, wires the title bar buttons and owns the share popup.
 * `onCreateSetContentView` must run before any touch arrives, since `dispatchTouchEvent` uses the
 * detector it creates. `initRefreshListView` must run before any activity result or share action,
 * because it creates the popup. Subclasses fill `mOriginalMainPostTitle`, `shareUrl`,
 * `mCmtAllowFlag` and `mModuleFlag` after loading, and the click handlers read them at click time.
 */
package com.dradelor.ui.convience;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.share.util.ShareContent;
import com.dradelor.R;
import com.dradelor.base.BaseListActivity;
import com.dradelor.init.LoginModel;
import com.dradelor.ui.center.LoginActivity;
import com.dradelor.util.GestureDetectorUtil;
import com.dradelor.util.SharePopupWindow;

/**
 * 便民服务详情页面的父类，处理分享弹窗等公共功能
 *
 */
public abstract class AbstractDetailActivity extends BaseListActivity {
	/**
	 * 便民服务详情主键ID
	 */
	protected String mConvId;

	/**
	 * 模块标志
	 */
	protected String mModuleFlag;
	protected TextView mDetailBarTitleView;
	protected ImageView mCommentImage, mSettingImage;

	GestureDetector gestureDetector;
	String shareUrl;
	
	/**
	 * 原帖子的标题，用于分享和收藏
	 */
	protected String mOriginalMainPostTitle;
	
	/**
	 * 评论允许标识
	 */
	protected String mCmtAllowFlag;

	/**
	 * 分享的内容
	 */
	protected ShareContent mShareContent;
	private SharePopupWindow mSharePopupWindow;

	protected float mTextSize;
	
	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if(intent != null) {
			// If the intent has no `conv_id` extra, `mConvId` stays null and later requests send
			// it as such.
			mConvId = intent.getStringExtra("conv_id");
		}
		
		// 添加滑动手势
		gestureDetector = new GestureDetectorUtil().genrateGestureDetector(
				activity, new GestureDetectorUtil.OnRightActionListener() {

					@Override
					public void onRight2LeftScore() {
					}

				});
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector consumes a swipe, the event is turned into a cancel, so child views
		// drop the touch while the event still passes down the usual path.
		if (gestureDetector.onTouchEvent(ev))
			ev.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();	
		mDetailBarTitleView = (TextView) findViewById(R.id.tv_conv_title);
		mCommentImage = (ImageView) findViewById(R.id.iv_conv_comment);
		// The comment and settings icons are optional, so layouts without them are tolerated;
		// share and back must exist.
		if (mCommentImage != null) {
			mCommentImage.setOnClickListener(this);
		}
		mSettingImage = (ImageView) findViewById(R.id.iv_conv_setting);
		if (mSettingImage != null) {
			mSettingImage.setOnClickListener(this);
		}
		findViewById(R.id.iv_conv_share).setOnClickListener(this);
		findViewById(R.id.iv_conv_back).setOnClickListener(this);
		
		mSharePopupWindow =  new SharePopupWindow(activity);
		mSharePopupWindow.setPopItemListener(new ShareActionListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the share popup, which handles the return from a
		// third-party login during sharing.
		mSharePopupWindow.onSsoAuthReturn(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_conv_comment:
			if(!LoginModel.isLogin()){
				LoginActivity.buildStartThis(activity);
			}else{
				CommentActivity.buildAndStartThis(activity, mConvId,mCmtAllowFlag,mModuleFlag);
			}
			break;
		case R.id.iv_conv_back:
			finish();
			break;
		case R.id.iv_conv_share:
			BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher);		
			// The share content is rebuilt on every tap, so it uses the title and URL from the
			// latest load; the launcher icon serves as the image.
			mShareContent = new ShareContent.Builder()
					.setTitle(mOriginalMainPostTitle)
					.setDescription(new String("描述"))
					.setWebUrl(shareUrl)
					.setBitmap(bitmapDrawable.getBitmap()).build();
			mSharePopupWindow.showSharPopupWindow();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onInitialErrorText() {
		// After the first load fails, the comment and settings icons stop responding, since there
		// is no loaded entry to act on.
		if(mCommentImage != null){
			mCommentImage.setClickable(false);
		}
		if(mSettingImage != null){
			mSettingImage.setClickable(false);
		}
	}

	class ShareActionListener implements SharePopupWindow.OnSharePopupWindowItemClickListener{

		@Override
		public void onQQshare() {
			// 分享QQ
			mSharePopupWindow.sharQQContent(mShareContent, mConvId, mModuleFlag);
		}

		@Override
		public void onSinaShare() {
			// 分享新浪
			mSharePopupWindow.shareSinaContent(mShareContent, mConvId, mModuleFlag);
		}
		
		@Override
		public void onWeiXinShare() {
			// 分享微信
			mSharePopupWindow.shareWXContent(mShareContent, mConvId, mModuleFlag);
		}
		
		@Override
		public void onWeiXinFriendShare() {
			// 分享微信朋友圈
			mSharePopupWindow.shareWXFriendConent(mShareContent, mConvId, mModuleFlag);
		}
		
		@Override
		public void onAddFavourite() {
			// 添加收藏
			mSharePopupWindow.addFavourite(mConvId, mOriginalMainPostTitle, mModuleFlag);
		}
		
		
	}
}
