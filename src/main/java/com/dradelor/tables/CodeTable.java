/*
 * Names the code table's columns: group id, code id and code value.
 */
package com.dradelor.tables;

public class CodeTable implements DSBBaseColumn{
	
	public static final String COLUMN_GROUP_ID = "group_id";
	public static final String COLUMN_CODE_ID = "code_id";
	public static final String COLUMN_CODE_VALUE = "code_value";
}
