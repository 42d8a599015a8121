/*
 * Module codes for advertisements; each ADV_TYPE_ constant aliases a MODULE_ constant, so each
 * pair always holds the same string.
 */
package com.dradelor.constant;

public class AdvModule {
	public static final String MODULE_NEWS="1";//新闻
	public static final String MODULE_CONV="2";//通知（便民）
	public static final String MODULE_DISCOUNT="3";//优惠
	
	public static final String ADV_TYPE_NEWS = MODULE_NEWS;//新闻
	public static final String ADV_TYPE_CONV = MODULE_CONV;//便民
	public static final String ADV_TYPE_DISCOUNT = MODULE_DISCOUNT;//优惠
}
