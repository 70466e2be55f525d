/*
 * Wraps one dom4j element; getElement and request return the same instance, so interceptors
 * sharing a request edit one node.
 */
package com.alipay.mpaas.codegen.modify;

import com.alipay.mpaas.codegen.request.IRuleRequest;

import org.dom4j.Element;

public class ApplicationRequest implements IRuleRequest<Element> {
    protected Element mElement;

    public ApplicationRequest(Element element) {
        mElement = element;
    }

    public Element getElement() {
        return mElement;
    }

    @Override
    public Element request() {
        return mElement;
    }
}
