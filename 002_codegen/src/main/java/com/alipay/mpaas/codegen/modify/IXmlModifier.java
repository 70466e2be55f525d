/*
 * An empty interface declaring no methods or constants.
 */
package com.alipay.mpaas.codegen.modify;

public interface IXmlModifier {
}
