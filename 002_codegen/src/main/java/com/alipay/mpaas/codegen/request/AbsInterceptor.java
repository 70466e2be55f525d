/*
 * Base link of an interceptor chain: handle runs this link's doHandle when canHandle allows, which
 * by default it always does, then passes the same request to the next link if one is set.
 */
package com.alipay.mpaas.codegen.request;

public abstract class AbsInterceptor<T extends IRuleRequest> implements IInterceptor {

    private IInterceptor mIInterceptor;

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void setInterceptor(IInterceptor interceptor) {
        this.mIInterceptor = interceptor;
    }

    @Override
    public IInterceptor getInterceptor() {
        return this.mIInterceptor;
    }

    @Override
    public void handle(IRuleRequest t) {
        if (canHandle()) {
            doHandle(t);
        }
        if (getInterceptor() != null) {
            getInterceptor().handle(t);
        }
    }

    protected abstract void doHandle(IRuleRequest t);

}
