/*
 * Holds no logic, only an empty constructor and empty main.
 */
package com.dradelor.util;

public class StringUtil {

	public StringUtil() {
	}

	public static void main(String[] args) {

	}

}
