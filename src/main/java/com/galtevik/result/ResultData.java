/*
 * Holds one scan: the raw text and barcode format name, the ParsedResult built from them, an id, a
 * type name and a scan time string. Both constructors end in the same parsing path, so a record
 * rebuilt from the database gets a fresh ParsedResult and type.
 */
package com.galtevik.result;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.io.Serializable;

public class ResultData implements Serializable {
	private static final long serialVersionUID = -5520144498431966738L;
	
	private ParsedResult result;
	private String id;
	private String type;
	private String scanTime;
	// 扫描原文和码制：ParsedResult 不能序列化，保存的是这两项，读出时再解析
	private String text;
	private String format;
	
	public ResultData(String id,Result rawResult,String scanTime){
		this.result = ResultParser.parseResult(rawResult);
		this.text = rawResult.getText();
		this.format = rawResult.getBarcodeFormat().name();
		this.id = id;
		// type is the parsed result's type name, for example "URI", and total and query match the
		// type column against that text.
		this.type = result.getType().toString();
		this.scanTime = scanTime;
	}

	public ResultData(String id,String text,String format,String scanTime){
		// Rebuilds a ZXing Result with no raw bytes or result points; valueOf needs an exact enum
		// name such as "QR_CODE", which getFormat supplies from name().
		this(id, new Result(text, null, null, BarcodeFormat.valueOf(format)), scanTime);
	}

	public String getId(){
		return this.id;
	}
	
	public String getType(){
		return this.type;
	}
	
	public ParsedResult getResult(){
		return this.result;
	}
	
	public String getScanTime(){
		return this.scanTime;
	}

	public String getText(){
		return this.text;
	}

	public String getFormat(){
		return this.format;
	}
}
