/*
 * String flags choosing hottest or latest ordering of news comments.
 */
package com.dradelor.constant;

public class NewsCommentModule {

	public static final String FLAG_COMMENT_HOT = "1";//最热
	public static final String FLAG_COMMENT_LATEST = "2";//最新
}
