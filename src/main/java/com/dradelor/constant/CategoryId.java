/*
 * Fixed category identifier strings for service providers and convenience information.
 */
package com.dradelor.constant;

public class CategoryId {
	public static final String CATEGORY_PROVIDER = "DSBCAT01";//服务提供商
	public static final String CATEGORY_CONVIENCE = "DSBCAT02";//便民信息
}
