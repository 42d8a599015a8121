package com.galtevik.result;

import com.google.zxing.client.result.ParsedResult;

import java.io.Serializable;

public class ResultData implements Serializable {
	private static final long serialVersionUID = -5520144498431966738L;
	
	private ParsedResult result;
	private String id;
	private String type;
	private String scanTime;
	
	public ResultData(String id,ParsedResult result,String scanTime){
		this.result = result;
		this.id = id;
		// result must not be null. type is the parsed result's type name, for example "URI", and
		// total and query match the type column against that text.
		this.type = result.getType().toString();
		this.scanTime = scanTime;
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
}
