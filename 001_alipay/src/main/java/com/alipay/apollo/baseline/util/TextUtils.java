package com.alipay.apollo.baseline.util;

public class TextUtils {

	/**
	 * Check if the supplied text is empty
	 */
	public static boolean isEmpty(String text) {
		// Whitespace-only text counts as non-empty; only null or a length of zero is empty.
		return text == null || text.length() == 0;
	}
}
