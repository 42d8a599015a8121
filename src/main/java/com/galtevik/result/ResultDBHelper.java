/*
 * Creates and versions the SQLite database for scan history. It holds one table keyed by the id
 * column, with text columns for type and scan time and a blob for the result. The table and column
 * names are package-visible constants, so queries elsewhere in the package can reuse them.
 */
package com.galtevik.result;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * result history db helper
 * 
 */
final class ResultDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "qrcode_scanner_history.db";
	/**
	 * Raising this number makes the helper call onUpgrade on existing databases, which discards
	 * the stored history.
	 */
	private static final int DB_VERSION = 1;

	static final String TABLE_NAME = "results_history";

	static final String ID_COL = "id";
	static final String TYPE_COL = "type";
	static final String SCANTIME_COL = "scantime";
	static final String RESULT_COL = "result";

	ResultDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Runs only when the database file is first created. The result column is declared BLOB,
		// and the type and scantime columns VARCHAR.
		sqLiteDatabase
				.execSQL("CREATE TABLE " + TABLE_NAME + " (" + ID_COL
						+ " STRING PRIMARY KEY, " + TYPE_COL + " VARCHAR, "
						+ SCANTIME_COL + " VARCHAR, " + RESULT_COL + " BLOB);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {
		// An upgrade drops the table and recreates it empty, so every saved row is lost.
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(sqLiteDatabase);
	}
}
