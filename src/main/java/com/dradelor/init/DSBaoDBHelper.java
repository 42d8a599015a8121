/*
 * init must run before getDaoSession, which otherwise returns null. Each init call builds a new
 * helper and session over the writable database and replaces the previous session.
 */
package com.dradelor.init;

import android.content.Context;

import com.dradelor.dao.DaoMaster;
import com.dradelor.dao.DaoSession;
import com.dradelor.tables.DSBBaseColumn;

/**
 * Opens the app database (DSBBaseColumn.DB_NAME) once, at application start, and holds the
 * greenDAO session that tables/* use.
 */
public class DSBaoDBHelper {

	private static DaoSession daoSession;

	public static void init(Context context) {
		// Uses the application context, so the helper keeps no reference to the caller's context.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
				context.getApplicationContext(), DSBBaseColumn.DB_NAME, null);
		daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
	}

	public static DaoSession getDaoSession() {
		return daoSession;
	}
}
