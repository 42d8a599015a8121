/*
 * Gives every table class the database name and version, plus Android's _ID and _COUNT names.
 */
package com.dradelor.tables;

import android.provider.BaseColumns;

public interface DSBBaseColumn extends BaseColumns {
	public final static int DB_VERSION = 1;
	public final static String DB_NAME = "dradelor_db";
}
