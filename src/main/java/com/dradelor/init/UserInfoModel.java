/*
 * Keeps the current user's profile in a static field backed by SharedPreferences. init restores it
 * through read, and saveUserInfo replaces it and stores it as Base64 text of the Java-serialized
 * object. LoginModel.logOff clears it by saving null. The object must be Serializable, or the
 * write fails and is only logged.
 */
package com.dradelor.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dradelor.domain.UserInfo;
import com.dradelor.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 当前用户信息
 * The UserInfo is kept in memory and, Java-serialized and Base64-encoded, in the
 * SharedPreferences file "dsb_user_info" under "user_info". Saving null removes it.
 */
public class UserInfoModel {
	static final String TAG = UserInfoModel.class.getSimpleName();
	private static final String PREFS_NAME = "dsb_user_info";
	private static final String KEY_USER_INFO = "user_info";

	private static SharedPreferences mPrefs;
	private static UserInfo mUserInfo;

	public static void init(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mUserInfo = read(mPrefs.getString(KEY_USER_INFO, null));
	}

	public static UserInfo getUserInfo() {
		return mUserInfo;
	}

	public static void saveUserInfo(UserInfo userInfo) {
		// The memory copy is set first, so after a failed write getUserInfo returns the new object
		// while the stored copy keeps its old value.
		mUserInfo = userInfo;
		if (userInfo == null) {
			mPrefs.edit().remove(KEY_USER_INFO).commit();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(userInfo);
			// Closing flushes the object stream into bytes; reading the array before this could
			// miss buffered data.
			out.close();
			mPrefs.edit().putString(KEY_USER_INFO, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
					.commit();
		} catch (Exception e) {
			LogUtil.E(TAG, "save user info failed: " + e.getMessage());
		}
	}

	private static UserInfo read(String stored) {
		if (stored == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
			try {
				// A stored object of another type fails the cast with ClassCastException, which is
				// caught below like any other read error.
				return (UserInfo) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// an unreadable copy (e.g. from an incompatible class version) counts as none
			LogUtil.E(TAG, "read user info failed: " + e.getMessage());
			return null;
		}
	}
}
