/*
 * Turns text into numbers, checks for positive integer strings and formats decimals. Each parser
 * returns a caller-given default on null or unparsable input instead of throwing.
 */
package com.taltetor.common.formats;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class NumberFormatUtils {
	public static boolean isNumber(String input) {
		// Matches whole strings of digits with no leading zero: "120" passes; "0", "012", "-5" and
		// "" fail. Input must not be null.
		String regex = "[1-9][0-9]*";
		Pattern pattern = Pattern.compile(regex);
		return pattern.matcher(input).matches();
	}

	public static int getInt(String text, int defaultValue) {
		if (text != null) {
			int value = defaultValue;
			try {
				// Out-of-range text also falls back: "3000000000" exceeds int range, so the
				// default is returned.
				value = Integer.parseInt(text);
			} catch (Exception e) {

			}
			return value;
		}

		return defaultValue;
	}

	public static long getLong(String text, long defaultValue) {
		if (text != null) {
			long value = defaultValue;
			try {
				value = Long.parseLong(text);
			} catch (Exception e) {

			}
			return value;
		}

		return defaultValue;
	}

	public static String getIntString(String text, int defaultValue) {
		return String.valueOf(getInt(text, defaultValue));
	}

	public static String getString(String text) {
		if (text == null)
			return "";

		return text;
	}

	public static double getDouble(String text, double defaultValue) {
		if (text != null) {
			double value = defaultValue;
			try {
				value = Double.parseDouble(text);
			} catch (Exception e) {

			}
			return value;
		}

		return defaultValue;
	}

	public static String getFormatedDecimal(String sDecimal, int iNumber) {
		DecimalFormat myformat = new DecimalFormat();
		String returndou = "";

		// Only 2 or 4 places give output; any other iNumber returns "". The pattern has no
		// grouping, so "1234567.891" with 2 gives "1234567.89", and unparsable text formats as
		// 0.00. Separators follow the default locale.
		switch (iNumber) {
		case 2:
			myformat.applyPattern("####0.00");
			returndou = myformat.format(getDouble(sDecimal, 0));
			break;
		case 4:
			myformat.applyPattern("####0.0000");
			returndou = myformat.format(getDouble(sDecimal, 0));
		}

		return returndou;
	}

	public static float getFloat(String text, float defaultValue) {
		if (text != null) {
			float value = defaultValue;
			try {
				value = Float.parseFloat(text);
			} catch (Exception e) {

			}
			return value;
		}

		return defaultValue;
	}

}
