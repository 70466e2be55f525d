/*
 * Contract for classes that emit Java source text and name the class it declares.
 */
package com.alipay.apollo.baseline.update.aar;

public interface CodeBuilder {


    String build();

    String buildClassName();
}
