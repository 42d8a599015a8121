/*
 * Names the city table's columns and its flag values, and inherits the database name, version and
 * Android base column names from DSBBaseColumn.
 */
package com.dradelor.tables;

public class CityTable implements DSBBaseColumn{
	
	/**
	 * Values for COLUMN_CITY_FLAG; updateCurrentCity writes CITY_SELECTED.
	 */
	public static final String CITY_SELECTED = "1";
	public static final String CITY_NORMAL = "0";

	public static final String COLUMN_CITY_CODE = "city_code";
	public static final String COLUMN_CITY_NAME = "city_name";
	public static final String COLUMN_CITY_FLAG = "city_flag";
	public static final String COLUMN_CITY_PINGYING = "city_pingying";
}
