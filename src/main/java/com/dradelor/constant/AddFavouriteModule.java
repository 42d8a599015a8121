/*
 * String codes naming the module a favourite belongs to: 11 to 14 cover news kinds, 19 and 21 to
 * 23 cover reports and notices, 31 covers phone shooting and 41 personal information.
 */
package com.dradelor.constant;

public class AddFavouriteModule {
	public static final String MODULE_FLAG_GENERAL_NEWS="11";//普通新闻
	public static final String MODULE_FLAG_ILLUSTRATED_NEWS="12";//图文新闻

	/**
	 * Values are compared as text, so keep the exact strings and leading digits.
	 */
	public static final String MODULE_FLAG_VIDEO_NEWS="13";//视频新闻
	public static final String MODULE_FLAG_TOPICS_NEWS="14";//今日话题
	public static final String MODULE_FLAG_READILY_BEAT_NEWS="19";//从速爆料
	public static final String MODULE_FLAG_READILY_IMPORTANT_NOTICE="21";//重要通知
	public static final String MODULE_FLAG_READILY_CONVENIENT_INFORMATION="22";//便民信息
	public static final String MODULE_FLAG_READILY_PROMOTIONS="23";//促销信息
	public static final String MODULE_FLAG_READILY_SHOOT="31";//手机摄像
	public static final String MODULE_FLAG_PERSONAL_INFORMATION="41";//个人信息
}
