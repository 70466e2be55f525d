/*
 * Contract for one link in a request chain, each holding a reference to the next interceptor.
 */
package com.alipay.mpaas.codegen.request;

public interface IInterceptor<T extends IRuleRequest<?>> {

    T getRequest();

    boolean canHandle();

    void handle(T t);

    void setInterceptor(IInterceptor interceptor);

    IInterceptor getInterceptor();
}
