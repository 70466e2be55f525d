package com.alipay.mpaas.dependency.lint;

import com.android.tools.lint.LintCliClient;
import com.android.tools.lint.LintCliFlags;
import com.android.tools.lint.client.api.LintRequest;
import com.android.tools.lint.detector.api.Scope;

import java.io.File;
import java.util.List;

/**
 * The lint client of the conflict check. It visits the build scripts only, so a plain folder
 * without sources, classes or an Android SDK is linted as it is.
 */
public class MLintClient extends LintCliClient {

    public MLintClient(LintCliFlags flags) {
        super(flags);
    }

    @Override
    protected LintRequest createLintRequest(List<File> files) {
        return super.createLintRequest(files).setScope(Scope.GRADLE_SCOPE);
    }
}
