/*
 * Decides whether a local and a server node match: the same object, or both null, matches at once;
 * otherwise only the qName strings are compared, so attributes and children play no part.
 */
package com.alipay.mpaas.codegen.modify.android;

import com.alipay.mpaas.codegen.modify.bean.QNameBean;

import java.util.Objects;

public class AndroidQName {


    public static boolean isSameNode(QNameBean local, QNameBean server) {

        // 判断两个节点是否一样
        boolean equals = Objects.equals(local, server);
        if (equals) {
            return true;
        }

        // 判断节点名称是否一样
        boolean equalsName = Objects.equals(local.getqName(), server.getqName());
        if (!equalsName) {
            return false;
        }
        return true;
    }


}
