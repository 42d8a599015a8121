/*
 * Shows the signed-in user's profile summary (photo, nickname, gender, levels, points,
 * unread-message badge) and routes taps on its rows to other screens, sending guests to login
 * first. On creation the cached profile from UserInfoModel is drawn at once, and the activity
 * subscribes to LoginEvent. Fresh data comes from the same POST to PERSONAL_CENTER_INFO_URL along
 * three paths: pull-to-refresh in loadData, reloadUserInfo after a login event or reload, and
 * onActivityResult. Each path stores the result in userInfo and UserInfoModel before calling
 * showUserInfo. Logout goes through a confirmation dialog, then a logoff request that clears the
 * session and blanks the views.
 */
package com.dradelor.ui.center;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobstat.StatService;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.constant.Gender;
import com.dradelor.constant.StatConf;
import com.dradelor.domain.City;
import com.dradelor.domain.UserInfo;
import com.dradelor.event.LoginEvent;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.init.UserInfoModel;
import com.dradelor.response.DSBResponse;
import com.dradelor.response.PersonalCenterInfoResponse;
import com.dradelor.tables.CityUtil;
import com.dradelor.tables.CodeUtil;
import com.dradelor.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 个人中心主页
 */
public class PersonalCenterActivity extends BaseCenterInfoActiviry implements
		View.OnClickListener {

	ImageView photoIV;
	TextView nickNameTV;
	TextView genderTV;
	TextView vipLevelTV;
	TextView areaTV;
	TextView intergalTV;
	TextView userLevelTV;
	TextView msgCountTV;
	RelativeLayout infoLayout;

	/**
	 * Last profile drawn; showUserInfo reads it without a null check, so it must be assigned a
	 * non-null value before that call.
	 */
	UserInfo userInfo;

	ProgressDialog progressDialog;

	/** 修改用户信息广播 */
	public static final String ACTION_USER_INFO_CHANGE = "action.user.info.change";
	
	boolean firstLogin = true;

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.page_center_layout);
		// INVISIBLE rather than GONE keeps the left slot's space, so the title does not shift.
		findViewById(R.id.bar_left).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.bar_title)).setText(R.string.tab_individual_center);
		initView();
		// The cached profile is drawn right away without waiting for the network; the cache may be
		// empty, hence the null check.
		if (LoginModel.isLogin()) {
			 userInfo = UserInfoModel.getUserInfo();
			 if (userInfo != null) {
				 showUserInfo();
			 }
		}
		// Lets the event bus deliver LoginEvent to onEvent; the matching unregister in onDestroy
		// stops the bus from keeping a destroyed activity.
		RequestManager.mEventBus.register(this, LoginEvent.class, new Class[1]);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		RequestManager.mEventBus.unregister(this);
	}
	
	public void initView() {
		photoIV = (ImageView) findViewById(R.id.center_photo_view);
		nickNameTV = (TextView) findViewById(R.id.center_nick_name);
		// Caps the nickname at screen width minus 200dp in pixels, e.g. 1080px wide at density 3
		// gives 1080 - 600 = 480px.
		nickNameTV.setMaxWidth((int) (mScreenWidth - 200 * mDensity));
		genderTV = (TextView) findViewById(R.id.center_gender);
		vipLevelTV = (TextView) findViewById(R.id.vip_level);
		areaTV = (TextView) findViewById(R.id.center_area);
		userLevelTV = (TextView) findViewById(R.id.center_user_level);
		intergalTV = (TextView) findViewById(R.id.center_intergal_level);
		msgCountTV = (TextView) findViewById(R.id.center_message_count);
		infoLayout = (RelativeLayout) findViewById(R.id.center_info_rl);
		infoLayout.setOnClickListener(this);

		findViewById(R.id.center_message).setOnClickListener(this);
		findViewById(R.id.center_my_favourite).setOnClickListener(this);
		findViewById(R.id.center_integral_active).setOnClickListener(this);
		findViewById(R.id.center_setting).setOnClickListener(this);
		findViewById(R.id.center_password_modified).setOnClickListener(this);
		findViewById(R.id.center_logoff).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.center_info_rl) {
			if (!LoginModel.isLogin()) {
				LoginActivity.buildStartThis(activity);
			} else {
				Intent intent = new Intent(this, UserInfoActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.center_message) {
			StatConf.StatEvent se = StatConf.StatEvent.center_message;
			StatService.onEvent(this, se.getId(), se.getLabel());
			
			if (!LoginModel.isLogin()) {
				LoginActivity.buildStartThis(activity);			
			} else {	
				Intent intent = new Intent(this, MessageCenterActivity.class);
				// Request code 1 is not checked on return; any result coming back triggers the
				// profile refresh in onActivityResult.
				startActivityForResult(intent, 1);
			}
		} else if (id == R.id.center_my_favourite) {
			StatConf.StatEvent se = StatConf.StatEvent.center_fav;
			StatService.onEvent(this, se.getId(), se.getLabel());
			if (!LoginModel.isLogin()) {
				LoginActivity.buildStartThis(activity);			
			} else {
				Intent intent = new Intent(this, MyFavouriteActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.center_integral_active) {
			StatConf.StatEvent se = StatConf.StatEvent.center_integral;
			StatService.onEvent(this, se.getId(), se.getLabel());
			Intent intent = new Intent(this, IntegralActiveListActivity.class);
			startActivity(intent);
		} else if (id == R.id.center_setting) {
			StatConf.StatEvent se = StatConf.StatEvent.center_setting;
			StatService.onEvent(this, se.getId(), se.getLabel());	
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
		} else if (id == R.id.center_password_modified) {
			if (!LoginModel.isLogin()) {
				LoginActivity.buildStartThis(activity);			
			} else {			
				startActivity(new Intent(this,
						ModifyPasswordActivity.class));
			}
		} else if (id == R.id.center_logoff) {
			if (!LoginModel.isLogin()) {
				LoginActivity.buildStartThis(activity);			
			} else {
				logoutPromotion();
			}
		}
	}

	@Override
	protected void loadData(boolean initlizal, boolean refresh, boolean loadMore) {
		// A guest has nothing to fetch, so the pull-to-refresh spinner is just stopped.
		if (!LoginModel.isLogin()) {
			mPullToRefreshScrollView.onRefreshComplete();
		} else {
			StringRequest request = new StringRequest(Request.Method.POST,
					ApiUrlConstants.PERSONAL_CENTER_INFO_URL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Loading and refresh state are reset before parsing, so they run
							// whether or not a profile parses.
							onJsonResoonseDismissLoading(response);
							onJsonResponseResetRefreshView(response);
							PersonalCenterInfoResponse resp = JSONParse.parse(response,
									PersonalCenterInfoResponse.class);
							// Only a response carrying a userInfo replaces the cache and display;
							// anything else leaves the old profile on screen.
							if (resp != null && resp.getUserInfo() != null) {
								userInfo = resp.getUserInfo();
								updateReflashLabel();
								UserInfoModel.saveUserInfo(userInfo);
								showUserInfo();
							}
						}
					}, scrollViewErrorListener()) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley calls getParams when it builds the request body, so the user and
					// session ids are read at send time, not when the request object is made.
					return new ApiParams()
							.with("userId", LoginModel.getUserId())
							.with("ssnId", LoginModel.getSessionId())
							.with("cltId", Global.getInstance().getAesClientId())
							.with("verNo", cvUpdate.getCurrentVersions())
							.with("cltType", "1");
				}
			};
			executeRequest(request);
		}
	}
	
	//注销
	private void logoutPromotion() {
		// The stat event is sent when the dialog opens, before the user confirms; the null
		// negative listener only closes the dialog.
		StatConf.StatEvent se = StatConf.StatEvent.center_logout;
		StatService.onEvent(this, se.getId(), se.getLabel());
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.logoff_prompt_title));
		dialog.setMessage(getString(R.string.logoff_prompt_message));
		dialog.setNegativeButton(getString(R.string.cancel), null);
		dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				logOff();
			}
		});
		dialog.create();
		dialog.show();		
	}
	
	private void logOff() {
		// The progress dialog is closed first thing in the success listener, before any parsing
		// can return early.
		mProgressUtil.showProgressDialog(getString(R.string.logoff_hint));
		executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.POST_LOGOFF_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.I(response);
						mProgressUtil.dissMissProgressDialog();
						DSBResponse resp;
						// A malformed body can either throw ClassCastException or yield null; both
						// end in the same failure message.
						try {
							resp = JSONParse.parse(response, DSBResponse.class);
						} catch(ClassCastException e) {
							showErrorMsg(getString(R.string.logoff_failure));
							return;
						}									
						if (resp == null) {
							showErrorMsg(getString(R.string.logoff_failure));
							return;
						}
						// A login-exception code is treated like success: the server no longer
						// knows the session, so dropping it locally gives the same end state.
						if(DSBResponse.RETURN_CODE_SUCCESS.equals(resp.getReturnCode()) || DSBResponse.RETURN_CODE_LOGIN_EXCEPTION.equals(resp.getReturnCode())) {
							showSuccessMsg(getString(R.string.logoff_success));
							LoginModel.logOff();	
							// Profile views are hidden but infoLayout stays visible, so tapping it
							// now goes to login.
							vipLevelTV.setVisibility(View.INVISIBLE);
							userLevelTV.setVisibility(View.INVISIBLE);
							genderTV.setVisibility(View.INVISIBLE);
							areaTV.setVisibility(View.INVISIBLE);
							intergalTV.setVisibility(View.INVISIBLE);
							msgCountTV.setVisibility(View.INVISIBLE);
							// A null image URL makes the loader show the round options'
							// placeholder in place of the old photo.
							ImageLoader.getInstance().displayImage(null, photoIV, 
									Global.getInstance().mRoundDisplayImageOptions);
							nickNameTV.setText(getString(R.string.login_unlogin_text));
						} else {
							showErrorMsg(resp.getReturnMessage());
						}
					}
				}, errorListener()) {
					@Override
	 				protected Map<String, String> getParams()
							throws AuthFailureError {
						return new 
 						ApiParams()
							.with("userId", LoginModel.getUserId())
							.with("ssnId", LoginModel.getSessionId())
							.with("cltId",
									Global.getInstance().getTimestampAesClientId())
							.with("verNo", cvUpdate.getCurrentVersions())
							.with("cltType", "1");
					}
		});
	}

	private void showUserInfo() {
		infoLayout.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(userInfo.getPhotoUrl(), photoIV, 
				Global.getInstance().mRoundDisplayImageOptions);
		nickNameTV.setText(userInfo.getNickName());
		vipLevelTV.setVisibility(View.VISIBLE);
		vipLevelTV.setText(getString(R.string.personal_vip_level,
				userInfo.getUserLevel()));
		String sex = userInfo.getGender();
		genderTV.setVisibility(View.VISIBLE);
		// The comparison is called on the constant, so a null gender falls through to the last
		// branch, which hides genderTV.
		if (Gender.MALE.equals(sex)) {
			sex = getString(R.string.gender_male);
		} else if (Gender.FEMAL.equals(sex)) {
			sex = getString(R.string.gender_femal);
		} else {
			sex = "";
			genderTV.setVisibility(View.GONE);
		}	
		genderTV.setText(sex);
		
		String areaKey = userInfo.getAreaFlag();
		String areaValue = null;
		City curCity = CityUtil.getCurrentCity();
		// The current city from CityUtil takes priority over the account's own areaFlag.
		if (curCity != null) {
			areaValue = CodeUtil.getAreaVaule(activity,
					curCity.getCityCode());			
		} else {
			areaValue = CodeUtil.getAreaVaule(activity, areaKey);
		}
		// The area text is set while the view stays INVISIBLE, so it keeps its space without
		// showing.
		areaTV.setVisibility(View.INVISIBLE);
		areaTV.setText(areaValue);
		userLevelTV.setVisibility(View.VISIBLE);
		// Both vipLevelTV and this label are formatted from getUserLevel.
		userLevelTV.setText(activity.getString(R.string.personal_user_level,
				userInfo.getUserLevel()));
		String ingeralText = activity.getString(R.string.personal_intergral,
				userInfo.getAvaliableIngeral());
		SpannableString ss = new SpannableString(ingeralText);
		// The span start is text length minus the point count's digits minus one. With a
		// 10-character text and 120 points it covers indexes 6 to 10: the number plus the
		// character before it. The format string must therefore end with the points value; a text
		// shorter than the digits plus one gives a negative start and setSpan throws.
		ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.yellow)), 
				ingeralText.length() - String.valueOf(userInfo.getAvaliableIngeral()).length() - 1,
				ingeralText.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		intergalTV.setVisibility(View.INVISIBLE);
		intergalTV.setText(ss);
		// The count must be a decimal integer string; null or non-numeric text makes
		// Integer.parseInt throw NumberFormatException out of showUserInfo.
		int unReadMsgCount = Integer.parseInt(userInfo.getUnReadMsgCount());
		Log.i("TestTag", unReadMsgCount+"");
		// Zero hides the badge entirely (GONE); any other count is shown as its number.
		if (unReadMsgCount == 0) {
			msgCountTV.setVisibility(View.GONE);
		} else {
			msgCountTV.setVisibility(View.VISIBLE);
			msgCountTV.setText(String.valueOf(unReadMsgCount));
		}		
	}

	private void reloadUserInfo() {
		// Same request as loadData, but with no loading or refresh reset and no
		// updateReflashLabel, and it passes no error listener.
		executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.PERSONAL_CENTER_INFO_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						PersonalCenterInfoResponse resp = JSONParse.parse(response, PersonalCenterInfoResponse.class);
						if (resp != null && resp.getUserInfo() != null) {						
							userInfo = resp.getUserInfo();
							UserInfoModel.saveUserInfo(userInfo);
							showUserInfo();
						}
					}
					
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return 
							new ApiParams()
							.with("userId", LoginModel.getUserId())
							.with("ssnId", LoginModel.getSessionId())
							.with("cltId", Global.getInstance().getAesClientId())
							.with("verNo", cvUpdate.getCurrentVersions())
							.with("cltType", "1");
			}			
		});
	}

	/**
	 * Called by the event bus after the register in onCreateSetContentView; fetches the profile of
	 * the account that just logged in.
	 */
	public void onEvent(LoginEvent loginEvent) {
		reloadUserInfo();
	}

	@Override
	public void reload() {
		reloadUserInfo();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Ignores requestCode, resultCode and data: any returning activity refreshes the profile
		// in the same way as loadData.
		executeRequest(new StringRequest(
				Request.Method.POST,
				ApiUrlConstants.PERSONAL_CENTER_INFO_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						onJsonResoonseDismissLoading(response);
						onJsonResponseResetRefreshView(response);
						PersonalCenterInfoResponse resp = JSONParse.parse(response,
								PersonalCenterInfoResponse.class);
						if (resp != null && resp.getUserInfo() != null) {
							userInfo = resp.getUserInfo();
							updateReflashLabel();
							UserInfoModel.saveUserInfo(userInfo);
							showUserInfo();
						}
					}
				}, scrollViewErrorListener()) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return new ApiParams()
						.with("userId", LoginModel.getUserId())
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", cvUpdate.getCurrentVersions())
						.with("cltType", "1");
			}
		});
		Log.i("TestTag", requestCode + "返回了");
	}
	
}
