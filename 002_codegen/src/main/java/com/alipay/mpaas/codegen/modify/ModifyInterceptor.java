package com.alipay.mpaas.codegen.modify;

import com.alipay.mpaas.codegen.request.IRuleRequest;
import com.mpaas.mdk.framework.MdkEnv;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * Replaces the child matched by android:name with a new node built from the QNameBean.
 */
public class ModifyInterceptor extends BaseApplicationRequestInterceptor {

    private static final String TAG = ModifyInterceptor.class.getName();

    public ModifyInterceptor(ApplicationRequest applicationRequest) {
        super(applicationRequest);
    }

    @Override
    public boolean canHandle() {
        List elements = getQNameElements();
        DefaultElement element = AddedInterceptor.findElementEquals(elements, this.getQNameBean());
        return element != null;
    }

    private List getQNameElements() {
        ApplicationRequest request = this.getRequest();
        Element element = request.getElement();
        return element.elements();
    }

    @Override
    protected void doHandle(IRuleRequest request) {
        List elements = getQNameElements();
        DefaultElement element = AddedInterceptor.findElementEquals(elements, this.getQNameBean());
        if (null == element) {
            // With no match, the request element is left unchanged.
            MdkEnv.INSTANCE.getLogger().e(TAG,"findElementEquals is empty ");
            return ;
        }
        boolean removed = getRequest().getElement().remove(element);
        // The dom4j elements list is backed by the element, so the new node is appended as the
        // last child, built with its sub beans; attributes missing from the bean are lost.
        elements.add(AddedInterceptor.createNodeTrees(this.getQNameBean()));
        MdkEnv.INSTANCE.getLogger().d(TAG,"element = " + element + "has removed =" + removed);

    }
}
