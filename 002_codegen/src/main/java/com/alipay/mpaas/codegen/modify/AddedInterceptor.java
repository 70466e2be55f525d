/*
 * Adds a manifest child built from a QNameBean when no direct child with a matching android:name
 * exists. canHandle searches the request element's children through findElementEquals, and
 * doHandle appends a fresh tree from createNodeTrees. ModifyInterceptor reuses the static helpers
 * to find and rebuild nodes.
 */
package com.alipay.mpaas.codegen.modify;

import com.alipay.mpaas.codegen.modify.bean.AttributeBean;
import com.alipay.mpaas.codegen.modify.bean.QNameBean;
import com.alipay.mpaas.codegen.request.IInterceptor;
import com.alipay.mpaas.codegen.request.IRuleRequest;
import com.alipay.mpaas.codegen.utils.XmlQNameUtils;
import com.mpaas.mdk.framework.MdkEnv;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

public class AddedInterceptor extends BaseApplicationRequestInterceptor {


    private static final String  TAG = AddedInterceptor.class.getName();

    public AddedInterceptor(ApplicationRequest request) {
        super(request);
    }

    /**
     * Binds request and bean in one call; the setter returns this, typed as the base interceptor.
     */
    public static IInterceptor create(ApplicationRequest request, QNameBean bean) {
        return new AddedInterceptor(request).setQNameBean(bean);

    }

    @Override
    public boolean canHandle() {
        // Only direct children are searched, so a deeper match still counts as absent.
        List elements = getRequest().getElement().elements();
        DefaultElement element = findElementEquals(elements, this.getQNameBean());
        boolean handle = element == null;
        MdkEnv.INSTANCE.getLogger().w(TAG, "can handle " + this.getQNameBean() + "=" + handle);
        return handle;
    }

    @Override
    protected void doHandle(IRuleRequest request) {
        ApplicationRequest applicationRequest = this.getRequest();
        Element element = applicationRequest.getElement();
        Element nodeTrees = createNodeTrees(this.getQNameBean());
        element.add(nodeTrees);
        System.out.println(element);
    }


    /**
     * Builds the node, then its sub beans recursively in list order; a null sub list yields one
     * element.
     */
    public static Element createNodeTrees(QNameBean qNameBean) {
        Element element = createNode(qNameBean);
        if (qNameBean.getSubQNameBean() == null) {
            return element;
        }
        List<QNameBean> subQNameBean = qNameBean.getSubQNameBean();
        for (QNameBean q : subQNameBean) {
            Element e = createNodeTrees(q);
            element.add(e);
        }
        return element;
    }

    public static Element createNode(QNameBean qNameBean) {
        if (qNameBean == null) {
            // A null bean fails here, before any element is created.
            throw new IllegalStateException("QNameBean can be null");
        }
        Element element = DocumentHelper.createElement(qNameBean.getqName());
        List<AttributeBean> attributeBeans = qNameBean.getAttributes();
        for (AttributeBean attributeBean : attributeBeans) {
            // Each attribute's qualified name comes from key, prefix and URI, so android:
            // attributes keep their namespace.
            QName attributeName = XmlQNameUtils.create(attributeBean.getKey(), attributeBean.getNamespacePrefix(), attributeBean.getNamespaceUri());
            element.addAttribute(attributeName, attributeBean.getValue());
        }
        return element;

    }


    /**
     * Returns the first child whose android:name the bean reports containing, or null on empty
     * list or no match; children are expected to be DefaultElement instances.
     */
    public static DefaultElement findElementEquals(List elements, QNameBean qNameBean) {
        for (Object object : elements) {
            DefaultElement element = (DefaultElement) object;
            QName androidNameQNode = XmlQNameUtils.createAndroidNameQNode();
            String androidNameValue = element.attributeValue(androidNameQNode);
            boolean equals = qNameBean.containsAttributeValue(androidNameValue);
            if (equals) {
                return element;
            }
        }
        return null;
    }
}
