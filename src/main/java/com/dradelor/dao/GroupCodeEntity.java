/*
 * Plain data holder for one row of the code table: a numeric key, the id of the code group, the
 * code id and its value, all nullable. GroupCodeEntityDao uses the four-argument constructor when
 * it reads a row and writes the key back after an insert.
 */
package com.dradelor.dao;

/**
 * 代码数据表
 * 
 * @see #group_id 代码组id
 * @see #code_id 代码id
 * @see #code_value 代码值
 */
public class GroupCodeEntity {

	/**
	 * Null before insert; GroupCodeEntityDao.updateKeyAfterInsert later sets it to the SQLite row
	 * id.
	 */
	private Long id;
	/**
	 * A plain string, not a foreign key; one group_id is repeated on every row of that group.
	 */
	private String group_id;
	private String code_id;
	private String code_value;

	public GroupCodeEntity() {
	}

	public GroupCodeEntity(Long id) {
		this.id = id;
	}

	public GroupCodeEntity(Long id, String group_id, String code_id, String code_value) {
		this.id = id;
		this.group_id = group_id;
		this.code_id = code_id;
		this.code_value = code_value;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGroup_id() {
		return this.group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getCode_id() {
		return this.code_id;
	}

	public void setCode_id(String code_id) {
		this.code_id = code_id;
	}

	public String getCode_value() {
		return this.code_value;
	}

	public void setCode_value(String code_value) {
		this.code_value = code_value;
	}

}
