package com.dornemex.shr.compensation.util;

public class CmpStrUtil {
	/**
	 * Quotes the values and joins them with commas ('a','b') for a SQL "in ( ... )" list. An empty
	 * array gives '' so that the list stays valid.
	 */
	public static String convertListToString(Object[] values) {
		if (values.length == 0) {
			return "''";
		}
		StringBuilder str = new StringBuilder();
		for (Object value : values) {
			if (str.length() > 0) {
				str.append(",");
			}
			str.append("'").append(value).append("'");
		}
		return str.toString();
	}
}
