package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.modify.ApplicationRequest;
import com.alipay.mpaas.codegen.modify.bean.QNameBean;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.util.ArrayList;

/**
 * Writes mPaaS configuration values into the manifest, one QNameBean per entry, each through
 * handleModifyElement.
 */
public class MpaasConfigAndroidManifestConverter extends ModifyAndroidManifestConverter {

    @Override
    protected void initManifestObjects(MpaasConfigBean mpaasConfigBean, ApplicationRequest request) {
        ArrayList<QNameBean> objects = Lists.newArrayList();
        // The list order is the order in which entries are applied.
        objects.add(createAgent_mobilegw_appid(mpaasConfigBean));
        objects.add(createAppkey(mpaasConfigBean));
        objects.add(createWorkSpaceId(mpaasConfigBean));

        objects.add(createMobileGw(mpaasConfigBean));
        objects.add(createMpaasApi(mpaasConfigBean));
        objects.add(createPushGw(mpaasConfigBean));
        objects.add(createPushGwPort(mpaasConfigBean));
        objects.add(createPushId(mpaasConfigBean));
        objects.add(createLogggingGw(mpaasConfigBean));
        objects.add(createSyncport(mpaasConfigBean));
        objects.add(createSyncserver(mpaasConfigBean));
        // Only this entry is null-checked and may be left out; the other results are passed on as
        // returned.
        QNameBean artvcServerUrl = createArtvcServerUrl(mpaasConfigBean);
        if (null != artvcServerUrl) {
            objects.add(artvcServerUrl);
        }
        for (QNameBean ob : objects) {
            this.handleModifyElement(request, ob);
        }
    }
}
