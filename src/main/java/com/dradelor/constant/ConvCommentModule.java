/*
 * Flag strings marking convenience and discount entries in the convenience comment table.
 */
package com.dradelor.constant;

public class ConvCommentModule {
	//便民评论表中的标志位
	public static final String FLAG_CONV="3";
	public static final String FLAG_DISCOUNT="4";
}
