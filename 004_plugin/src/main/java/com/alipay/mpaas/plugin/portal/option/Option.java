/*
 * Typed option contract: a property name, a default value, and conversion of a raw object into the
 * type.
 */
package com.alipay.mpaas.plugin.portal.option;

public interface Option<T>{
    String getPropertyName();
    T getDefaultValue();
    T parse(Object t);
}
