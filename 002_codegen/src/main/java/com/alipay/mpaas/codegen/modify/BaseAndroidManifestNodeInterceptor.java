/*
 * Base for interceptors driven by a QNameBean describing a manifest node. The setter returns this
 * so creation and configuration chain, as in AddedInterceptor.create; the bean is null until set.
 */
package com.alipay.mpaas.codegen.modify;

import com.alipay.mpaas.codegen.modify.bean.QNameBean;
import com.alipay.mpaas.codegen.request.AbsInterceptor;
import com.alipay.mpaas.codegen.request.IRuleRequest;

public abstract class BaseAndroidManifestNodeInterceptor<T extends IRuleRequest> extends AbsInterceptor {
    protected QNameBean mQNameBean;

    public QNameBean getQNameBean() {
        return mQNameBean;
    }

    public BaseAndroidManifestNodeInterceptor setQNameBean(QNameBean qNameBean) {
        mQNameBean = qNameBean;
        return this;
    }
}
