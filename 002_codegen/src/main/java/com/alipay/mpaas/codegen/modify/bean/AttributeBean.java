package com.alipay.mpaas.codegen.modify.bean;

import com.alipay.mpaas.codegen.utils.XmlQNameUtils;

/**
 * One attribute of a node: key, value and the namespace the key belongs to.
 */
public class AttributeBean {
    String key;
    String value;
    String namespacePrefix;
    String namespaceUri;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNamespacePrefix() {
        return namespacePrefix;
    }

    public String getNamespaceUri() {
        return namespaceUri;
    }

    /**
     * An attribute in the android namespace, such as android:name.
     */
    public static AttributeBean createAndroidAttribute(String key, String value) {
        AttributeBean bean = new AttributeBean();
        bean.key = key;
        bean.value = value;
        bean.namespacePrefix = XmlQNameUtils.ANDROID_PREFIX;
        bean.namespaceUri = XmlQNameUtils.ANDROID_URI;
        return bean;
    }

    @Override
    public String toString() {
        return namespacePrefix + ":" + key + "=" + value;
    }
}
