/*
 * Wraps a request payload of type T, returned by request().
 */
package com.alipay.mpaas.codegen.request;

public interface IRuleRequest<T> {
    T request();
}
