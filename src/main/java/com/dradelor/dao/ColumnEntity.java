/*
 * Row object for a column table, registered with ColumnEntityDao in DaoSession. It holds a
 * nullable Long key, the column id and name, and two string flags. Three constructors cover empty,
 * key-only and full creation; the full one assigns its five arguments in declaration order, so the
 * two flag arguments must not be swapped.
 */
package com.dradelor.dao;

/**
 * 栏目数据表
 * 
 * @see #column_id 栏目id
 * @see #column_name 栏目名称
 * @see #column_user_flag 用户可选标志位
 * @see #column_force_flag 强制栏目标志位
 */
public class ColumnEntity {
	/**
	 * Boxed Long, so it can be null, as the no-argument constructor leaves it.
	 */
	private Long id;
	private String column_id;
	private String column_name;
	/**
	 * Both flags are strings, not booleans; no accepted values are enforced here.
	 */
	private String column_user_flag;
	private String column_force_flag;

	public ColumnEntity() {
	}

	public ColumnEntity(Long id) {
		this.id = id;
	}

	public ColumnEntity(Long id, String column_id, String column_name,
			String column_user_flag, String column_force_flag) {
		this.id = id;
		this.column_id = column_id;
		this.column_name = column_name;
		this.column_user_flag = column_user_flag;
		this.column_force_flag = column_force_flag;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getColumn_id() {
		return this.column_id;
	}

	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}

	public String getColumn_name() {
		return this.column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public String getColumn_user_flag() {
		return this.column_user_flag;
	}

	public void setColumn_user_flag(String column_user_flag) {
		this.column_user_flag = column_user_flag;
	}

	public String getColumn_force_flag() {
		return this.column_force_flag;
	}

	public void setColumn_force_flag(String column_force_flag) {
		this.column_force_flag = column_force_flag;
	}

}
