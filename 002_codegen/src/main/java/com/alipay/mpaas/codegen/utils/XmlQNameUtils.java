package com.alipay.mpaas.codegen.utils;

import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Qualified names for the Android manifest's namespaced attributes.
 */
public class XmlQNameUtils {
    public static final String ANDROID_PREFIX = "android";
    public static final String ANDROID_URI = "http://schemas.android.com/apk/res/android";

    /**
     * A name without a prefix or uri is a plain, unqualified name.
     */
    public static QName create(String name, String prefix, String uri) {
        if (prefix == null || uri == null) {
            return new QName(name);
        }
        return new QName(name, new Namespace(prefix, uri));
    }

    public static QName createAndroidNameQNode() {
        return new QName("name", createAndroidNameSpace());
    }

    public static Namespace createAndroidNameSpace() {
        return new Namespace(ANDROID_PREFIX, ANDROID_URI);
    }
}
