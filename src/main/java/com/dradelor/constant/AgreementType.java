package com.dradelor.constant;

/**
 * 协议类型
 * @see #AGREE_AVALIABLE 有效
 * @see #AGREE_UNAVALIABLE 无效
 *
 */
public class AgreementType {
	/**
	 * The values look inverted: "0" means available and "1" means unavailable.
	 */
	public static final String AGREE_AVALIABLE = "0";
	public static final String AGREE_UNAVALIABLE = "1";
}
