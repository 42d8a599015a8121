/*
 * Shows a full-width popup of share targets at the bottom of an activity and carries out the
 * share, favourite and share-count requests that go with it. Taps on the popup's items go to a
 * caller-set OnSharePopupWindowItemClickListener, and the popup then closes. The caller answers
 * those callbacks by calling the matching share method here. Each share method hands the content
 * to a platform share utility and at once posts a share-count request. The Tencent OAuth client
 * built in the constructor is reused by every QQ share and receives activity results through
 * onSsoAuthReturn.
 */
package com.dradelor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.common.share.oauth.OnSsoAuthReturn;
import com.common.share.oauth.TencentOAuthClient;
import com.common.share.util.QQShareUtil;
import com.common.share.util.ShareCallback;
import com.common.share.util.ShareContent;
import com.common.share.util.SinaWeiBoShareUtil;
import com.common.share.util.WeChatShareUtil;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.DSBResponse;
import com.dradelor.ui.center.LoginActivity;

import java.util.Map;

import org.quavenor.json.JSONParse;

@SuppressWarnings("deprecation")
public class SharePopupWindow {
	
	/**
	 * Log tag used by postShareCount when it records its parameters and the server's reply.
	 */
	public final static String TAG=SharePopupWindow.class.getSimpleName();
	
	public OnSharePopupWindowItemClickListener getPopItemListener() {
		return popItemListener;
	}
	public void setPopItemListener(
			OnSharePopupWindowItemClickListener popItemListener) {
		this.popItemListener = popItemListener;
	}

	/**
	 * Stays null until setPopItemListener is called; until then, taps on any item only close the
	 * popup.
	 */
	private OnSharePopupWindowItemClickListener popItemListener;
	
	Activity mContext;
	/**
	 * Built once in the constructor and never replaced, so showing and dismissing always act on
	 * the same window.
	 */
	PopupWindow mPopupWindow;
	/**
	 * Declared as OnSsoAuthReturn so onSsoAuthReturn can forward to it; sharQQContent casts it
	 * back to TencentOAuthClient, which is the only type ever assigned.
	 */
	OnSsoAuthReturn tencentOAuthClient;
	
	public SharePopupWindow(Activity context) {
		mContext = context;
		// Inflated with no parent, so the popup's size comes from setWindowLayoutMode below rather
		// than from the layout's root params.
		View view = context.getLayoutInflater().inflate(R.layout.share_pop_layout, null);
		mPopupWindow=new PopupWindow(view);
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,  
		        ViewGroup.LayoutParams.WRAP_CONTENT);  
		// A focusable popup with a non-null background can be closed by the back key or by a touch
		// outside it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());   
		mPopupWindow.setAnimationStyle(R.style.popupWindowStyle);
		
		// Only items with these six ids get the click listener; any other view in share_pop_layout
		// ignores taps.
		initView(view);
		tencentOAuthClient = new TencentOAuthClient(mContext);
	}
	
	private void initView(View view){
		// One listener instance serves all items and tells them apart by view id; share_cancle has
		// no branch, so tapping it only closes the popup.
		PopupWindowItemClickListener listener = new PopupWindowItemClickListener();
		view.findViewById(R.id.share_sina).setOnClickListener(listener);
		view.findViewById(R.id.share_weixin).setOnClickListener(listener);
		view.findViewById(R.id.share_weixin_circle).setOnClickListener(listener);
		view.findViewById(R.id.share_qq).setOnClickListener(listener);
		view.findViewById(R.id.share_collect).setOnClickListener(listener);
		view.findViewById(R.id.share_cancle).setOnClickListener(listener);
	}
	
	public void showSharPopupWindow() {
		// The decor view only anchors the window, so the popup sits at the bottom edge with zero x
		// and y offsets.
		mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), 
				Gravity.BOTTOM, 0, 0); 
	}

    //QQ分享
	public void sharQQContent(ShareContent content, final String orgnThrdId,final String mdlFlg) {
		// The QQ callbacks post their toasts through runOnUiThread; the library's message is shown
		// when it is non-null, otherwise the stock success or failure string.
		QQShareUtil.share(mContext, content, new ShareCallback() {

	        @Override
	        public void OnSentFailed(int result, final String errMsg) {
	            mContext.runOnUiThread(new Runnable() {

	                @Override
	                public void run() {
	                    ToastUtil.showToastMessage(mContext, ((errMsg != null) ? errMsg : mContext.getString(R.string.share_failure)));
	                }
	            });
	        }

	        @Override
	        public void OnSentComplete(int result, final String resultStr) {
	            mContext.runOnUiThread(new Runnable() {

	                public void run() {
	                    ToastUtil.showToastMessage(mContext, ((resultStr != null) ? resultStr : mContext.getString(R.string.share_success)));
	                }
	            });
	        }
	    }, (TencentOAuthClient) tencentOAuthClient);
		
		// Runs right after the share is handed off, not in a callback, so a count is sent whether
		// or not the share later succeeds.
		postShareCount(orgnThrdId,mdlFlg);
	}
	
    //微博分享
	public void shareSinaContent(ShareContent shareContent,final String orgnThrdId,final String mdlFlg) {

		// No callback is passed here, so a Sina share never shows a toast from this class.
		SinaWeiBoShareUtil.share(mContext, shareContent);
		postShareCount(orgnThrdId,mdlFlg);
	        
	}
	//微信好友分享
	public void shareWXContent(ShareContent shareContent,final String orgnThrdId,final String mdlFlg) {

		// Unlike the QQ path, these callbacks show fixed strings and call the toast directly,
		// without runOnUiThread.
		WeChatShareUtil.share(mContext, shareContent, new ShareCallback() {
	        @Override
	        public void OnSentFailed(int result, final String erroStr) {
	        	ToastUtil.showToastMessage(mContext, mContext.getString(R.string.share_failure));
	        }
	        @Override
	        public void OnSentComplete(int result, final String okStr) {
	        	ToastUtil.showToastMessage(mContext, mContext.getString(R.string.share_success));
	        }
	    },true,false,R.string.not_install_weixin_text);//true:表示分享到微信好友

	    postShareCount(orgnThrdId,mdlFlg);
	}

	//微信朋友圈分享
	public void shareWXFriendConent(ShareContent shareContent,final String orgnThrdId,final String mdlFlg) {
		
		WeChatShareUtil.share(mContext, shareContent, new ShareCallback() {
	        @Override
	        public void OnSentFailed(int result, final String erroStr) {
	        	ToastUtil.showToastMessage(mContext, mContext.getString(R.string.share_failure));
	        }
	        @Override
	        public void OnSentComplete(int result, final String okStr) {
	        	ToastUtil.showToastMessage(mContext, mContext.getString(R.string.share_success));
	        }
	    },false,false,R.string.not_install_weixin_text); //false:表示分享到朋友圈

	    postShareCount(orgnThrdId,mdlFlg);
	}
	
	
	/**
	 * Forwards an activity result to the same Tencent client that sharQQContent passes to
	 * QQShareUtil.
	 */
	public void onSsoAuthReturn(int requestCode, int resultCode, Intent data){
		
		tencentOAuthClient.onSsoAuthReturn(requestCode, resultCode, data);
	}
	
	
	
	//加入收藏
	public void addFavourite(final String orgnThrdId,final String orgnThrdTtl,final String mdlFlg){
		
		// A logged-out user is sent to the login screen and nothing is posted; the favourite is
		// not retried after login.
		if(!LoginModel.isLogin()){
			 LoginActivity.buildStartThis(mContext);
		}else{
			
			Response.Listener<String> response = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					
					DSBResponse rDsbResponse =	JSONParse.parse(response, DSBResponse.class);
					// Counts as success only when the body parses and its return code is the
					// string "0"; a parse result of null or any other code shows the failure
					// toast.
					if(rDsbResponse != null&&"0".equals(rDsbResponse.getReturnCode())){
						ToastUtil.showToastMessage(mContext, mContext.getString(R.string.add_favourite_success));
					}else{
						ToastUtil.showToastMessage(mContext, mContext.getString(R.string.add_favourite_failure));
					}
				}
			};
			
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.showToastMessage(mContext, mContext.getString(R.string.add_favourite_failure));
				}
			};
			
			// Volley calls getParams when it builds the body, so user id, session id and client id
			// are read at send time, not when addFavourite runs.
			StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrlConstants.POST_FAVOURITE_ADD_URL, response, errorListener){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					ApiParams apiParams = new ApiParams();
					apiParams.with("userId", LoginModel.getUserId()).with("ssnId", LoginModel.getSessionId())
					.with("orgnThrdId", orgnThrdId).with("orgnThrdTtl", orgnThrdTtl)
					.with("mdlFlg", mdlFlg).with("verNo", CheckVersitionUpdate.newInstance(mContext).getCurrentVersions()).with("cltType", "1")
					.with("cltId", Global.getInstance().getTimestampAesClientId());
					return apiParams;
				}
			};
			// Queued with the activity, while postShareCount passes null.
			RequestManager.addRequest(stringRequest, mContext);
		}
	}
	
	//解除分享页面
   public void dissMissSharePopWindow(){
	   
	   // Checking isShowing lets this be called when the popup is already closed or was never
	   // shown.
	   if(mPopupWindow != null&&mPopupWindow.isShowing()){
		   mPopupWindow.dismiss();
	   }
		
   }
   
   //发送分享计数
   public void postShareCount(final String orgnThrdId,final String mdlFlg){
	   LogUtil.D(TAG, "postShareCount "+"$orgnThrdId="+orgnThrdId+"$mdlFlg="+mdlFlg);
	   Response.Listener<String> response = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.D(TAG, response);
				}
			}; 
          // With a null error listener a failed count gives no feedback; a successful reply is
          // only written to the log.
          StringRequest  stringRequest = new StringRequest(Request.Method.POST, ApiUrlConstants.POST_SHARE_COUNT, response,null){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ApiParams apiParams = new ApiParams();
					// Same fields as the favourite request minus orgnThrdTtl; user id and session
					// id are sent even when no user is logged in, since there is no login check
					// here.
					apiParams.with("ssnId", LoginModel.getSessionId()).with("cltId", Global.getInstance().getTimestampAesClientId())
					.with("verNo", CheckVersitionUpdate.newInstance(mContext).getCurrentVersions())
					.with("cltType", "1").with("userId", LoginModel.getUserId())
					.with("orgnThrdId", orgnThrdId).with("mdlFlg", mdlFlg);
				return apiParams;
			}
          };
        RequestManager.addRequest(stringRequest, null);	
   }
	
	private class PopupWindowItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id==R.id.share_sina){
				if(popItemListener!=null){
					popItemListener.onSinaShare();
				}
			}else if(id==R.id.share_weixin){
				if(popItemListener!=null){
					popItemListener.onWeiXinShare();
				}
			}else if(id==R.id.share_weixin_circle){
				if(popItemListener!=null){
					popItemListener.onWeiXinFriendShare();
				}
			}else if(id==R.id.share_qq){
				if(popItemListener!=null){
					popItemListener.onQQshare();
				}
			}else if(id==R.id.share_collect){
				if(popItemListener!=null){
					popItemListener.onAddFavourite();
				}
			}

			// Runs after every tap, including cancel, so the popup always closes once an item is
			// chosen.
			if(mPopupWindow!=null&&mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
		}

	}

	/**
	 * The methods take no arguments, so the implementer must already hold the content and ids it
	 * passes to this class's share or favourite methods.
	 */
	public interface OnSharePopupWindowItemClickListener {

		/**
		 * 新浪微博
		 */
		public abstract void onSinaShare();

		/**
		 * 微信
		 */
		public abstract void onWeiXinShare();

		/**
		 * 朋友圈
		 */
		public abstract void onWeiXinFriendShare();

		/**
		 * qq空间
		 */
		public abstract void onQQshare();

		/**
		 * 加入收藏
		 */
		public abstract void onAddFavourite();

	}
}
