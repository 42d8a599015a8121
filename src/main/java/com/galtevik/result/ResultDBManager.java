/*
 * Stores scan results in the results_history table and reads them back for ResultFactory. Each
 * public method builds a fresh ResultDBHelper from the held Activity, opens a database, and closes
 * the cursor and database in finally through close, so no connection stays open between calls.
 * save writes a row keyed by id, get and query rebuild ResultData objects from the serialized
 * result column, and total and hasResults count rows.
 */
package com.galtevik.result;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ResultDBManager {
	static final String TAG = ResultDBManager.class.getSimpleName();
	
	/**
	 * The Activity is used only as the Context for each new ResultDBHelper.
	 */
	private Activity activity;
		
	public ResultDBManager(Activity activity){
		this.activity = activity;
	}
	
	/**调用此方法判断数据库中是否有结果数据*/
	public boolean hasResults(){
		SQLiteOpenHelper helper = new ResultDBHelper(this.activity);
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("SELECT COUNT(*) FROM results_history",null);
			cursor.moveToFirst();
			// COUNT(*) yields exactly one row, so moveToFirst succeeds and column 0 holds the
			// count; 0 rows gives false.
			return cursor.getInt(0) > 0 ? true:false;
		} finally {
			close(cursor, db);
		}
	}
	
	/**保存结果数据*/
	public long save(ResultData data){
		SQLiteOpenHelper helper = new ResultDBHelper(this.activity);
		SQLiteDatabase db = null;
		// Stays 0 when anything in the try throws, and update also gives 0 when no row matched,
		// while insert gives -1 on failure; a positive value, a changed-row count or a new row id,
		// means success.
		long result = 0;
		
		try {
			db = helper.getReadableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("id", data.getId());
			values.put("type", data.getType());
			values.put("scantime", data.getScanTime());
			// ParsedResult is not Serializable, so the scanned text and its barcode format are stored
			// as a Java-serialized String[]; get and query read them back with
			// StreamUtil.bytesToObject and parse them again.
			values.put("result", StreamUtil.objectToBytes(new String[]{data.getText(), data.getFormat()}));
			
			// Existence is checked through get, which opens and closes its own helper and
			// connection; an existing id is updated in place, otherwise a row is inserted, so
			// saving one id twice leaves one row.
			if(get(data.getId()) != null){
				result = db.update("results_history", values, "id=?", new String[]{data.getId()});
			}else{
				result = db.insert("results_history", null, values);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
		
		return result;
	}
	
	public ResultData get(String id){
		SQLiteOpenHelper helper = new ResultDBHelper(this.activity);
		Cursor cursor = null;
		SQLiteDatabase db = null;
		ResultData data = null;
		try {
			db = helper.getReadableDatabase();
			
			String sql = "SELECT * FROM results_history WHERE id=?";
			cursor = db.rawQuery(sql, new String[]{id});
			// Should several rows share the id, each overwrites data and the last one read is
			// returned; a row whose blob cannot be read back is skipped, and null comes back when
			// no usable row exists.
			while (cursor.moveToNext()) {
				String scanTime = cursor.getString(cursor.getColumnIndex("scantime"));
				String[] result = null;
				try {
					byte[] buff = cursor.getBlob(cursor.getColumnIndex("result"));
					Log.i(TAG, "get result buff." + buff);
					result = (String[]) StreamUtil.bytesToObject(buff);
					Log.i(TAG, "get result result." + result);
				} catch (Exception e) {
					Log.e(TAG, "get result error ." + e.getMessage());
				}
				if(result != null){
					// result[0] is the scanned text and result[1] the barcode format name, in the
					// order save wrote them.
					data = new ResultData(id,result[0],result[1],scanTime);
				}
			}
			
		} finally {
			close(cursor, db);
		}
		return data;
	}
	/**总记录数 
	 */
	public Integer total(String type) {
		SQLiteOpenHelper helper = new ResultDBHelper(this.activity);
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();

			String sql = "SELECT COUNT(*) FROM results_history WHERE type=?";
			cursor = db.rawQuery(sql, new String[] { type});

			cursor.moveToFirst();

			return cursor.getInt(0);

		} finally {
			close(cursor, db);
		}
	}

	public List<ResultData> query(String type,String start,String limit){
		SQLiteOpenHelper helper = new ResultDBHelper(this.activity);
		List<ResultData> datas = new ArrayList<ResultData>();
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			db = helper.getReadableDatabase();
			// SQLite reads "limit ?,?" as offset then count, so start "20" and limit "10" return
			// the 21st to 30th newest rows; scantime is zero-padded text, so descending text order
			// is newest first.
			String sql = "SELECT * FROM results_history WHERE type=? ORDER BY scantime DESC limit ?,?";
			cursor = db.rawQuery(sql,new String[]{type,start,limit});
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String scanTime = cursor.getString(cursor.getColumnIndex("scantime"));
				String[] result = null;
				try {
					byte[] buff = cursor.getBlob(cursor.getColumnIndex("result"));
					result = (String[]) StreamUtil.bytesToObject(buff);
				} catch (Exception e) {
					Log.e(TAG, "get result error ." + e.getMessage());
				}
				if(result != null){
					ResultData data = new ResultData(id,result[0],result[1],scanTime);
					datas.add(data);
				}
			}
			
		} finally {
			close(cursor, db);
		}
		
		return datas;
	}
	
	public void deleteResults(String whereClause){
		// No arguments are bound, so any values must be written into the clause itself; a null
		// clause deletes every row.
		deleteResults(whereClause, null);
	}
	
	private void deleteResults(String whereClause, String[] whereArgs){
		SQLiteOpenHelper helper = new ResultDBHelper(this.activity);
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			db = helper.getWritableDatabase();
			
			db.delete("results_history", whereClause, whereArgs);
			
		} finally {
			close(cursor, db);
		}
	}
	
	public void deleteResult(String id){
		deleteResults("id=?", new String[]{id});
	}
	
	public void clear(){
		SQLiteOpenHelper helper = new ResultDBHelper(this.activity);
		SQLiteDatabase db = null;
		
		try {
			db = helper.getWritableDatabase();
			
			db.delete("results_history", null, null);
			
		} finally {
			close(null, db);
		}
	}
	
	/**
	 * Either argument may be null when opening or querying threw before it was assigned, so each
	 * is checked before closing.
	 */
	private static void close(Cursor cursor, SQLiteDatabase database) {
		if (cursor != null) cursor.close();
		if (database != null) database.close();
	}
}
