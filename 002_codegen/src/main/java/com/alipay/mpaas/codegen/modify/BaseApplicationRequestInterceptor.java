/*
 * Ties an interceptor to the request given at construction, which getRequest returns in place of
 * the doHandle argument. By default it accepts any request and does nothing when handling.
 */
package com.alipay.mpaas.codegen.modify;

import com.alipay.mpaas.codegen.request.IRuleRequest;

public abstract class BaseApplicationRequestInterceptor extends BaseAndroidManifestNodeInterceptor {

    private ApplicationRequest mApplicationRequest;

    public BaseApplicationRequestInterceptor(ApplicationRequest applicationRequest) {
        mApplicationRequest = applicationRequest;
    }

    @Override
    public ApplicationRequest getRequest() {
        return mApplicationRequest;
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    protected void doHandle(IRuleRequest request) {

    }
}
