/*
 * Base of the response types here. It maps the return code ("rtn_cd"), data flag ("data_flg") and
 * return message ("rtn_msg"), and subclasses add their payload fields beside them. The constants
 * and the ReturnCode enum supply code strings to compare with getReturnCode.
 */
package com.dradelor.response;

import android.text.TextUtils;

import org.quavenor.mapping.JSONField;

/**
 * 
 * @type DSBResponse
 * @description 请求结果基Response。各Response必须继承此类
 */
public class DSBResponse {
	// ----------------------------------------------------------------------------------
	// 常量定义
	// ----------------------------------------------------------------------------------

	/** { 处理成功 } */
	public static final String RETURN_CODE_SUCCESS = "0";
	public static final String RETURN_CODE_LOGIN_EXCEPTION = "2";
	public static final String RETURN_CODE_PROBATION_EXPIRED = "3";//商务合作用户试用到期
	public static final String RETURN_CODE_ORIGINAL_BUSINESS_INVALID = "4";
	// ----------------------------------------------------------------------------------
	// 类变量定义
	// ----------------------------------------------------------------------------------

	@JSONField("rtn_cd")
	private String returnCode;
	@JSONField("data_flg")
	private String dataFlag;
	@JSONField("rtn_msg")
	private String returnMessage;

	// ----------------------------------------------------------------------------------
	// get/set方法
	// ----------------------------------------------------------------------------------
	public String getReturnCode() {
		return returnCode;
	}


	/**
	 * A missing or empty data flag reads as "0"; for example, a response without "data_flg"
	 * returns "0", so callers never get null here.
	 */
	public String getDataFlag() {
		if(TextUtils.isEmpty(dataFlag)){
			return "0";
		}
		return dataFlag;
	}


	public void setDataFlag(String dataFlag) {
		this.dataFlag = dataFlag;
	}


	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	/**
	 * 
	 * @type ReturnCode
	 * @description Response中返回的处理代码枚举
	 */
	public enum ReturnCode {
		/** { 正常处理 } */
		SUCCESS("0"),
		/** { 异常处理 } */
		ERROR("1");
		/** { 值 } */
		String value;

		private ReturnCode(String value) {
			this.value = value;
		}

		/**
		 * Returns the raw code, so ReturnCode.SUCCESS.toString() equals RETURN_CODE_SUCCESS ("0")
		 * and can be compared directly with getReturnCode.
		 */
		@Override
		public String toString() {
			return value.toString();
		};
	}
}
