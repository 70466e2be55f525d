/*
 * Contract for rewriting a root project's Gradle files from a bundle set, with chainable mode
 * setters called before update.
 */
package com.alipay.apollo.baseline.update;

import com.android.alipay.dependency.apollo.ApolloBundleBean;

import java.io.File;
import java.util.LinkedHashSet;

public interface IBuildGradleUpdater {
    void update(File rootProject, LinkedHashSet<ApolloBundleBean> apolloBundleBeans);

    IBuildGradleUpdater justUpdate(boolean justUpdate);

    IBuildGradleUpdater updatePortal(boolean updatePortal);


}
