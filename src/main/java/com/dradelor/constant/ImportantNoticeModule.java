package com.dradelor.constant;

/**
 * 重要通知
 * @see #FLAG_READ
 * @see #FLAG_UNREAD
 */
public class ImportantNoticeModule {
	/**
	 * Read is "1" and unread is "0", the reverse of AgreementType, where "0" means valid.
	 */
	public static final String FLAG_READ="1"; //已读
	public static final String FLAG_UNREAD="0"; //未读
}
