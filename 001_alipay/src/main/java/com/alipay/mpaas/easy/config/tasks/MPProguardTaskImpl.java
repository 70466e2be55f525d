/*
 * Downloads ProGuard rules from a URL and writes them to a file; a Builder sets the target file
 * and the URL on one instance.
 */
package com.alipay.mpaas.easy.config.tasks;

import com.android.alipay.apollo.net.Request;
import com.android.alipay.test.TestHome;
import com.mpaas.mdk.framework.utils.StringUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 负责生成远程 Proguard
 */
public class MPProguardTaskImpl {

    private File proguard;
    private String proguardUrl;

    /**
     * An empty or null response returns early, so an existing file keeps its old content; a write
     * failure is printed rather than thrown, so the build continues.
     */
    public void executeTask() {
        final String content = Request.tryRequest(proguardUrl);
        if (StringUtils.isEmpty(content)) {
            return;
        }
        try {
            FileUtils.write(proguard, content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * build returns the same instance every time, so with calls made after build still change the
     * object that was already returned.
     */
    public static class Builder {

        private MPProguardTaskImpl mProguardTaskImpl = new MPProguardTaskImpl();

        public Builder withProguard(File proguard) {
            mProguardTaskImpl.proguard = proguard;
            return this;
        }

        public Builder withProguardUrl(String proguardUrl) {
            mProguardTaskImpl.proguardUrl = proguardUrl;
            return this;
        }

        public MPProguardTaskImpl build() {
            return mProguardTaskImpl;
        }
    }

    /**
     * Manual run that downloads from the default URL into test.cfg under the test home directory.
     */
    public static void main(final String args[]) {
        final MPProguardTaskImpl mpProguardTaskImpl = new MPProguardTaskImpl();
        mpProguardTaskImpl.proguardUrl = MPProguardTask.PROGUARD_URL;
        mpProguardTaskImpl.proguard = new File(TestHome.home(), "test.cfg");
        mpProguardTaskImpl.executeTask();

    }

}
