/*
 * Boolean implementation of Option whose parse accepts only Boolean inputs.
 */
package com.alipay.mpaas.plugin.portal.option;

public enum BooleanOption implements Option<Boolean> {
    ;
    private String propertyName;
    private Boolean defaultValue;

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public Boolean getDefaultValue() {
        return defaultValue;
    }

    @Override
    public Boolean parse(Object t) {
        if (t instanceof Boolean) {
            return (Boolean) t;
        }
        throw new IllegalStateException("BooleanOption can not be" + t);
    }
}
