/*
 * News categories with integer codes; codes skip 8, so getValue is not an ordinal position.
 */
package com.dradelor.constant;

public enum NewsType {
	GeneralNews(1),IllustratedNews(2),VideoNews(3),TopicsNews(4),
	HandyShoot(5),LiveNews(6),WebNews(7),AdNews(9),Date(10);
	final int mType;
	NewsType(int type){
		this.mType=type;
	}
	public int getValue(){
		return mType;
	}
	
}
