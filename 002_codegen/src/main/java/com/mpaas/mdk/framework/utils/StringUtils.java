package com.mpaas.mdk.framework.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True when the text starts with a digit 0-9.
     */
    public static boolean isStartByDigital(String s) {
        return !isEmpty(s) && s.charAt(0) >= '0' && s.charAt(0) <= '9';
    }
}
