/*
 * One synchronized method reads or creates the install identifier, so every caller in the process
 * sees the same stored value.
 */
package com.dradelor.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 客户端唯一标识
 * A random UUID made on the first call and kept in the preferences "dsb_uuid" (key "uuid"), so it
 * stays the same for the life of the install.
 */
public class UUIDSystem {
	private static final String PREFS_NAME = "dsb_uuid";
	private static final String KEY_UUID = "uuid";

	/**
	 * Synchronized so two first calls cannot each generate and save a different UUID.
	 */
	public static synchronized String getUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String uuid = prefs.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the value is saved before it is returned.
			prefs.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}
}
