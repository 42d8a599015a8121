/*
 * Tracks the login state in static fields mirrored in a SharedPreferences file. init loads the
 * saved values, saveLogin replaces all three at once, and logOff clears them and also drops the
 * cached UserInfo through UserInfoModel. init must run before saveLogin or logOff, because both
 * write through mPrefs.
 */
package com.dradelor.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradelor.response.LoginResponse;

import java.util.regex.Pattern;

/**
 * 登录状态
 * userId, sessionId and account (the login name, a mobile number) are kept in the
 * SharedPreferences file "dsb_login" and in memory; all are null when logged out.
 */
public class LoginModel {
	private static final String PREFS_NAME = "dsb_login";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_SESSION_ID = "session_id";
	private static final String KEY_ACCOUNT = "account";

	/** 大陆手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

	private static SharedPreferences mPrefs;
	private static String mUserId;
	private static String mSessionId;
	private static String mAccount;

	public static void init(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mUserId = mPrefs.getString(KEY_USER_ID, null);
		mSessionId = mPrefs.getString(KEY_SESSION_ID, null);
		mAccount = mPrefs.getString(KEY_ACCOUNT, null);
	}

	public static String getUserId() {
		return mUserId;
	}

	public static String getSessionId() {
		return mSessionId;
	}

	public static String getAccount() {
		return mAccount;
	}

	/**
	 * Logged in only when both ids are non-empty; an account alone, or an empty id, counts as
	 * logged out.
	 */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mSessionId);
	}

	/**
	 * 登录成功后保存
	 */
	public static void saveLogin(LoginResponse response, String account) {
		// Takes userId and sessionId from the server response and the account from the caller.
		saveLogin(response.getUserId(), response.getSessionId(), account);
	}

	public static void saveLogin(String userId, String sessionId, String account) {
		mUserId = userId;
		mSessionId = sessionId;
		mAccount = account;
		// Memory is updated before the commit, so the getters reflect the new login even if the
		// disk write fails.
		mPrefs.edit().putString(KEY_USER_ID, userId).putString(KEY_SESSION_ID, sessionId)
				.putString(KEY_ACCOUNT, account).commit();
	}

	/**
	 * 注销：清除登录状态和保存的用户信息
	 */
	public static void logOff() {
		mUserId = null;
		mSessionId = null;
		mAccount = null;
		mPrefs.edit().remove(KEY_USER_ID).remove(KEY_SESSION_ID).remove(KEY_ACCOUNT).commit();
		// UserInfoModel must also be initialised, since saving null removes its stored copy
		// through its own preferences.
		UserInfoModel.saveUserInfo(null);
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isPhoneNumber(String number) {
		// Example: 12345678901 matches (a 1 followed by ten digits), while 22345678901, a
		// ten-digit number or text containing spaces does not; null returns false.
		return number != null && PHONE_NUMBER.matcher(number).matches();
	}
}
