/*
 * Plain data holder for the current-city row: a numeric key, a city code, a city name and a text
 * flag, all nullable. CityEntityDao uses the four-argument constructor when it reads a row and
 * fills in the id after an insert.
 */
package com.dradelor.dao;

/**
 * 当前城市数据表
 * 
 * @see #city_code 城市代码
 * @see #city_name 城市名称
 * @see #city_flag 选中标志位
 */
public class CityEntity {

	/**
	 * Null until the row is inserted; then CityEntityDao.updateKeyAfterInsert stores the SQLite
	 * row id here.
	 */
	private Long id;
	private String city_code;
	private String city_name;
	/**
	 * Stored as TEXT in the table; this class does not interpret its value.
	 */
	private String city_flag;

	public CityEntity() {
	}

	public CityEntity(Long id) {
		this.id = id;
	}

	public CityEntity(Long id, String city_code, String city_name, String city_flag) {
		this.id = id;
		this.city_code = city_code;
		this.city_name = city_name;
		this.city_flag = city_flag;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCity_code() {
		return this.city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getCity_name() {
		return this.city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCity_flag() {
		return this.city_flag;
	}

	public void setCity_flag(String city_flag) {
		this.city_flag = city_flag;
	}

}
