/*
 * String codes for male and female.
 */
package com.dradelor.constant;

public class Gender {
	public static final String MALE="1";//男
	public static final String FEMAL="2";//女
}
