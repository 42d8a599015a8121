/*
 * Holds one user profile as nine String fields keyed by @JSONField, with getters, setters and a
 * toString. It implements Serializable with a fixed serialVersionUID, so instances can pass
 * through Java object streams. Only getGender alters what it returns; the other getters give back
 * the stored value, null included.
 */
package com.dradelor.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.quavenor.mapping.JSONField;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

	/**
	 * Keeping this constant fixed lets serialized instances still load after compatible field
	 * changes. Changing it makes older serialized data fail with InvalidClassException when read.
	 */
	private static final long serialVersionUID = 3471582013749124641L;

	@JSONField("user_name")
	private String userName;

	@JSONField("ava_url")
	private String photoUrl;

	@JSONField("user_nknm")
	private String nickName;

	@JSONField("user_sexy")
	private String gender;

	@JSONField("dst_flg")
	private String areaFlag;

	@JSONField("user_lvl")
	private String userLevel;

	/**
	 * Keyed crdt_cnt, one letter apart from acrdt_cnt on the next field. The two are separate
	 * values and easy to confuse when editing keys.
	 */
	@JSONField("crdt_cnt")
	private String accountIntegral;

	/**
	 * 可用积分
	 */
	@JSONField("acrdt_cnt")
	private String avaliableIngeral;

	/**
	 * 未读信息数
	 */
	@JSONField("user_urd_cnt")
	private String unReadMsgCount;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGender() {
		// A null or empty gender reads as "0", and any other string, for example "1", is returned
		// unchanged.
		if (TextUtils.isEmpty(gender)) {
			return "0";
		}
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAreaFlag() {
		return areaFlag;
	}

	public void setAreaFlag(String areaFlag) {
		this.areaFlag = areaFlag;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getAccountIntegral() {
		return accountIntegral;
	}

	public void setAccountIntegral(String accountIntegral) {
		this.accountIntegral = accountIntegral;
	}

	public String getAvaliableIngeral() {
		return avaliableIngeral;
	}

	public void setAvaliableIngeral(String avaliableIngeral) {
		this.avaliableIngeral = avaliableIngeral;
	}

	public String getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public void setUnReadMsgCount(String unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

	@Override
	public String toString() {
		// Prints the raw gender field, so an unset gender shows as null here even though getGender
		// would return "0".
		return "UserInfo [userName=" + userName + ", photoUrl=" + photoUrl + ", nickName=" + nickName + ", gender=" + gender + ", areaFlag=" + areaFlag + ", userLevel=" + userLevel + ", accountIntegral=" + accountIntegral + ", avaliableIngeral=" + avaliableIngeral + ", unReadMsgCount=" + unReadMsgCount + "]";
	}

}
