/* Stand-in for the missing framework's string helpers. */
package com.velvora.are.lang;

public class StringX {
	public static boolean isSpace(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Splits a comma separated list, trimming each item. */
	public static String[] parseArray(String s) {
		return s.trim().split("\\s*,\\s*");
	}
}
