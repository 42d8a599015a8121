/*
 * Sits between scan handling and storage. makeResult parses a raw ZXing Result, saves it through
 * ResultDBManager under a new id and returns that id; getResultHandler later loads the record by
 * id and picks the ResultHandler subclass that displays it, while getResultDatas and total pass
 * paging and counting through to ResultDBManager.
 */
package com.galtevik.result;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public final class ResultFactory {

	static final String TAG = ResultFactory.class.getSimpleName();
	/**
	 * The pattern zero-pads every field, so the text order of stored scan times matches time
	 * order, which query relies on for newest-first sorting.
	 */
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private ResultFactory() {
	}

	/**
	 * 生成扫描处理结果的ID
	 */
	public static String makeResult(Activity activity, Result rawResult) {

		ParsedResult result = parseResult(rawResult);
		String id = "";

		if (result == null) {
			id = "";
		} else {
			long millis = System.currentTimeMillis();
			// The id is the current millisecond count, an underscore and a random number from 0 to
			// 999, for example "1000_57"; equal ids make save update the existing row instead of
			// inserting.
			id = millis + "_" + new Random().nextInt(1000);
			ResultData data = new ResultData(id, rawResult, FORMAT.format(new Date()));
			ResultDBManager manager = new ResultDBManager(activity);
			// save gives 0 or -1 on failure, and the empty id tells callers that nothing was
			// stored.
			if(manager.save(data) <= 0){
				id = "";
			}
		}

		return id;
	}
	/**
	 * ParsedResult结果转换成ResultHandler
	 */
	private static ResultHandler parseHandler(Activity activity,ParsedResult result) {
		ResultHandler handler = null;
		if (result == null) {
			handler = null;
		} else {
			// The SMS, Tel, URI and Wifi handlers cast the result to their own ParsedResult
			// subclass, so a type must map only to the handler written for it; any unlisted type,
			// such as TEXT, falls back to TextResultHandler.
			ParsedResultType type = result.getType();
			if (type.equals(ParsedResultType.ADDRESSBOOK)) {
				handler = new AddressBookResultHandler(activity, result);
			} else if (type.equals(ParsedResultType.EMAIL_ADDRESS)) {
				handler = new EmailResultHandler(activity, result);
			} else if (type.equals(ParsedResultType.PRODUCT)) {
				handler = new ProductResultHandler(activity, result);
			} else if (type.equals(ParsedResultType.URI)) {
				handler = new URIResultHandler(activity, result);
			} else if (type.equals(ParsedResultType.WIFI)) {
				handler = new WifiResultHandler(activity, result);
			} else if (type.equals(ParsedResultType.GEO)) {
				handler = new GeoResultHandler(activity, result);
			} else if (type.equals(ParsedResultType.TEL)) {
				handler = new TelResultHandler(activity, result);
			} else if (type.equals(ParsedResultType.SMS)) {
				handler = new SMSResultHandler(activity, result);
			} else if (type.equals(ParsedResultType.CALENDAR)) {
				handler = new CalendarResultHandler(activity, result);
			} else if (type.equals(ParsedResultType.ISBN)) {
				handler = new ISBNResultHandler(activity, result);
			} else {
				handler = new TextResultHandler(activity, result);
			}
		}
		return handler;
	}
	/**
	 * 根据ID获取扫描处理结果的ResultHandler
	 */
	public static ResultHandler getResultHandler(Activity activity, String id) {
		ResultData data = getResultData(activity, id);
		if(data != null){
			ParsedResult result = data.getResult();
			return parseHandler(activity, result);
		}else{
			return null;
		}
	}
	/**
	 * 根据ID获取扫描处理结果数据
	 */
	public static ResultData getResultData(Activity activity, String id) {
		ResultDBManager manager = new ResultDBManager(activity);
		return manager.get(id);
	}
	
	/**
	 * 根据条件查询扫描处理结果数据集合
	 */
	public static List<ResultData> getResultDatas(Activity activity,String type,String start,String limit) {
		ResultDBManager manager = new ResultDBManager(activity);
		return manager.query(type,start,limit);
	}
	/**
	 * 根据条件查询扫描处理结果数据的个数
	 */
	public static Integer total(Activity activity,String type) {
		ResultDBManager manager = new ResultDBManager(activity);
		return manager.total(type);
	}
	
	/**
	 * ParsedResult解析器
	 */
	private static ParsedResult parseResult(Result rawResult) {
		return ResultParser.parseResult(rawResult);
	}
}
