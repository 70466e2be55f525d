package com.android.alipay.dependency.gav;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GAVFormer {
    private static final Pattern GAV = Pattern.compile("[\\w.\\-]+:[\\w.\\-]+:([\\w.\\-+]+)");

    /**
     * The version of the first group:artifact:version in a Gradle dependency line, such as 1.0 in
     * bundle 'g:a:1.0@jar'. A line without a version gives "\n", which no line read from a file
     * holds, so replacing it changes nothing.
     */
    public static String compileV(String line) {
        Matcher matcher = GAV.matcher(line);
        return matcher.find() ? matcher.group(1) : "\n";
    }
}
