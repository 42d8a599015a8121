/*
 * Names the column table's fields (id, name, user flag and force flag), which ColumnLoadUtil reads
 * and writes.
 */
package com.dradelor.tables;

public class ColumnTable implements DSBBaseColumn{

	public static final String COLUMN_COLUMN_ID = "column_id";
	public static final String COLUMN_COLUMN_NAME = "column_name";
	public static final String COLUMN_COLUMN_USER_FLAG = "column_user_flag";
	public static final String COLUMN_COLUMN_FORCE_FLAG = "column_force_flag";
}
