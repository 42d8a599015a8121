/*
 * String rating codes for good, neutral and bad comments.
 */
package com.dradelor.constant;

public class CommentType {
	public static final String GOOD_COMMENT = "1";//好评
	public static final String NORMAL_COMMENT = "2";//中评
	public static final String BAD_COMMENT = "3";//差评
}
