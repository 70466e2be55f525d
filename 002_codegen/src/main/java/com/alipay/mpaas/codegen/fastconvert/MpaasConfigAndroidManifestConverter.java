/*
 * Supplies manifest entries for a config-driven conversion: initManifestObjects builds node
 * descriptions from the config through inherited create helpers. It then passes each, in list
 * order, to the inherited handleModifyElement against the same request.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.modify.ApplicationRequest;
import com.alipay.mpaas.codegen.modify.bean.QNameBean;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.util.ArrayList;

public class MpaasConfigAndroidManifestConverter extends ModifyAndroidManifestConverter {

    @Override
    protected void initManifestObjects(MpaasConfigBean mpaasConfigBean, ApplicationRequest request) {
        ArrayList<QNameBean> qNameBeans = Lists.newArrayList();
        qNameBeans.add(createAgent_mobilegw_appid(mpaasConfigBean));
        qNameBeans.add(createAppkey(mpaasConfigBean));
        qNameBeans.add(createWorkSpaceId(mpaasConfigBean));

        qNameBeans.add(createMobileGw(mpaasConfigBean));
        qNameBeans.add(createMpaasApi(mpaasConfigBean));
        qNameBeans.add(createPushGw(mpaasConfigBean));
        qNameBeans.add(createPushGwPort(mpaasConfigBean));
        qNameBeans.add(createPushId(mpaasConfigBean));
        qNameBeans.add(createLoggingGw(mpaasConfigBean));
        qNameBeans.add(createSyncport(mpaasConfigBean));
        qNameBeans.add(createSyncserver(mpaasConfigBean));
        // The artvc entry is optional: only a non-null bean is added, while the other eleven go in
        // unconditionally.
        QNameBean artvcServerUrl = createArtvcServerUrl(mpaasConfigBean);
        if (null != artvcServerUrl) {
            qNameBeans.add(artvcServerUrl);
        }
        for (QNameBean qNameBean : qNameBeans) {
            this.handleModifyElement(request, qNameBean);
        }
    }
}
