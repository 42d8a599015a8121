/*
 * Plain holder for a city code and its name. Unlike the other domain classes it has no JSON
 * mapping; both fields start as null.
 */
package com.dradelor.domain;

/**
 * 城市（地区代码组GRPCD001的一项）
 */
public class City {

	private String cityCode;
	private String cityName;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
