/*
 * Advertisement categories, each holding the integer code returned by getValue; codes jump from 5
 * to 9.
 */
package com.dradelor.constant;

/**
 * 广告类型
 */
public enum AdType {
	General(1),GeneralNews(2),Convience(3),Discount(4),Integral(5),Web(9);
	
	final int mType;
	AdType(int type){
		this.mType=type;
	}
	public int getValue(){
		return mType;
	}
}
