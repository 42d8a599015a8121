/*
 * Plain data holder for one row of the category table: a numeric key, a category code and its
 * display value, all of them nullable. CategoryEntityDao uses the three-argument constructor when
 * it reads a row and writes the key back after an insert.
 */
package com.dradelor.dao;

/**
 * 分类数据表
 * 
 * @see #category_code 分类代码
 * @see #category_value 分类名称
 */
public class CategoryEntity {

	/**
	 * Null until the row is inserted; then updateKeyAfterInsert stores the SQLite row id here.
	 */
	private Long id;
	private String category_code;
	private String category_value;

	public CategoryEntity() {
	}

	public CategoryEntity(Long id) {
		this.id = id;
	}

	public CategoryEntity(Long id, String category_code, String category_value) {
		this.id = id;
		this.category_code = category_code;
		this.category_value = category_value;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCategory_code() {
		return this.category_code;
	}

	public void setCategory_code(String category_code) {
		this.category_code = category_code;
	}

	public String getCategory_value() {
		return this.category_value;
	}

	public void setCategory_value(String category_value) {
		this.category_value = category_value;
	}

}
