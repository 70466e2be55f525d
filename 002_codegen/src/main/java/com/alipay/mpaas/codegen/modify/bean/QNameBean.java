/*
 * Mutable tree node for an XML element, holding a qualified name, a list of attribute beans and a
 * list of child nodes. Setters return this, so a node can be built fluently starting from create.
 * Static and instance helpers build an attribute list from a map and test whether any attribute
 * holds a given value.
 */
package com.alipay.mpaas.codegen.modify.bean;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QNameBean {

    String qName;

    /**
     * Starts as an empty list, so getAttributes and containsAttributeValue work before
     * setAttributes; setAttributes stores the passed list itself, and passing null makes
     * containsAttributeValue throw.
     */
    List<AttributeBean> attributes = Lists.newArrayList();

    public String getqName() {
        return qName;
    }

    public QNameBean setqName(String qName) {
        this.qName = qName;
        return this;
    }

    public QNameBean setAttributes(List<AttributeBean> attributes) {
        this.attributes = attributes;
        return this;
    }

    public List<AttributeBean> getAttributes() {
        return attributes;
    }

    public boolean containsAttributeValue(String value) {
        List<AttributeBean> attributeBeans = getAttributes();
        for (AttributeBean attributeBean : attributeBeans) {
            // Calls equals on each stored value, so an attribute whose value is null throws here;
            // a null argument never matches a non-null value.
            boolean equals = attributeBean.value.equals(value);
            if (equals) {
                return true;
            }
        }
        return false;
    }

    public static QNameBean create(String qName) {
        return new QNameBean()
            .setqName(qName);
    }

    public static List<AttributeBean> createAndroidAttributes(HashMap<String, String> attributesMap) {
        ArrayList<AttributeBean> attributes = Lists.newArrayList();
        // The result follows the HashMap's key iteration order, not insertion order; a null map
        // throws.
        for (String key : attributesMap.keySet()) {
            String value = attributesMap.get(key);
            AttributeBean attributeBean = AttributeBean.createAndroidAttribute(key, value);
            attributes.add(attributeBean);
        }
        return attributes;
    }

    public List<QNameBean> getSubQNameBean() {
        return mSubQNameBean;
    }

    public QNameBean setSubQNameBean(List<QNameBean> subQNameBean) {
        mSubQNameBean = subQNameBean;
        return this;
    }

    /**
     * Public and initialised to an empty list like attributes; field initialisers run before any
     * constructor body, so it is ready even though it is declared after its accessors.
     */
    public List<QNameBean> mSubQNameBean = Lists.newArrayList();

    @Override
    public String toString() {
        return "QNameBean{" +
                "qName='" + qName + '\'' +
                ", attributes=" + attributes +
                ", mSubQNameBean=" + mSubQNameBean +
                '}';
    }
}
