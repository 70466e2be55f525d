/*
 * Pairs the modify and add interceptors over one shared request, so a node is replaced when
 * present and added when missing. setQNameBean passes the bean to both inner interceptors and
 * itself. canHandle accepts if either does.
 */
package com.alipay.mpaas.codegen.modify;

import com.alipay.mpaas.codegen.modify.bean.QNameBean;
import com.alipay.mpaas.codegen.request.IRuleRequest;

public class ModfiedOrAddedInterceptor extends BaseApplicationRequestInterceptor {

    private ModifyInterceptor modifyInterceptor;
    private AddedInterceptor addedInterceptor;


    public ModfiedOrAddedInterceptor(ApplicationRequest applicationRequest) {
        super(applicationRequest);
        this.modifyInterceptor = new ModifyInterceptor(applicationRequest);
        this.addedInterceptor = new AddedInterceptor(applicationRequest);
    }

    @Override
    public BaseAndroidManifestNodeInterceptor setQNameBean(QNameBean qNameBean) {
        modifyInterceptor.setQNameBean(qNameBean);
        addedInterceptor.setQNameBean(qNameBean);
        return super.setQNameBean(qNameBean);
    }

    @Override
    public boolean canHandle() {
        return modifyInterceptor.canHandle() || addedInterceptor.canHandle();
    }

    @Override
    protected void doHandle(IRuleRequest request) {
        // Modify runs first, so the add step inspects the element after any replacement.
        modifyInterceptor.handle(getRequest());
        addedInterceptor.handle(getRequest());
    }
}
