/*
 * Names the category table's two columns and inherits the shared database constants.
 */
package com.dradelor.tables;

public class CategoryTable implements DSBBaseColumn{

	public static final String COLUMN_CATEGORY_CODE = "category_code";
	public static final String COLUMN_CATEGORY_VALUE = "category_value";
}
