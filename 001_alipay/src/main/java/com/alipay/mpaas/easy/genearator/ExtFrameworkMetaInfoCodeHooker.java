/*
 * Writes generated Java sources for framework meta-info into the com.alipay.mobile.core.impl
 * package under a source root. When a non-empty framework list is set, it writes the ext meta-info
 * class built from that list plus the reflective ext class. It always writes the base meta-info
 * class, flagged with whether ext frameworks exist.
 */
package com.alipay.mpaas.easy.genearator;

import com.alipay.apollo.baseline.update.aar.CodeBuilder;
import com.alipay.apollo.baseline.update.aar.ExtFrameworkMetaInfoCodeBuilder;
import com.alipay.apollo.baseline.update.aar.ExtReflectFrameworkMetaInfoCodeBuilder;
import com.alipay.apollo.baseline.update.aar.FrameworkMetaInfoCodeBuilder;
import com.android.alipay.test.TestHome;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ExtFrameworkMetaInfoCodeHooker {
    private String sourceCodePath;
    /**
     * Defaults to empty, so without setFrameworks only the base class is generated. setFrameworks
     * stores the given list itself.
     */
    private List<String> frameworks = new ArrayList<>();


    /**
     * Generates into TestHome.home() with the default empty list, so only the base class is
     * written.
     */
    public static void main(String[] args) {
        try {
            new ExtFrameworkMetaInfoCodeHooker().setSourceCodePath(TestHome.home())
                    .generateExtFramework();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<String> getFrameworks() {
        return frameworks;
    }

    public ExtFrameworkMetaInfoCodeHooker setFrameworks(List<String> frameworks) {
        this.frameworks = frameworks;
        return this;
    }

    public String getSourceCodePath() {
        return sourceCodePath;
    }

    public ExtFrameworkMetaInfoCodeHooker setSourceCodePath(String sourceCodePath) {
        this.sourceCodePath = sourceCodePath;
        return this;
    }

    public ExtFrameworkMetaInfoCodeHooker generateExtFramework() throws IOException {
        // A null list and an empty list both mean no ext frameworks.
        boolean extFramework = frameworks != null && !frameworks.isEmpty();
        if (extFramework) {
            CodeBuilder extFrameworkMetaInfoCodeBuilder = new ExtFrameworkMetaInfoCodeBuilder().setFrameworks(frameworks);

            writeCode(extFrameworkMetaInfoCodeBuilder, sourceCodePath);
            writeCode(new ExtReflectFrameworkMetaInfoCodeBuilder(), sourceCodePath);
        }

        FrameworkMetaInfoCodeBuilder frameworkMetaInfoCodeBuilder = new FrameworkMetaInfoCodeBuilder().
                setExtFrameworkMetaInfo(extFramework);

        writeCode(frameworkMetaInfoCodeBuilder,sourceCodePath);

        return this;
    }

    /**
     * The target file is sourceCodePath/com/alipay/mobile/core/impl/<buildClassName>.java.
     * FileUtils.write creates missing parent directories and overwrites any existing file.
     * sourceCodePath must be non-null, because Paths.get rejects a null first element.
     */
    private void writeCode(CodeBuilder codeBuilder, String sourceCodePath) throws IOException {
        if (codeBuilder == null) {
            return;
        }
        String buildClassName = codeBuilder.buildClassName();
        String packageName = "com.alipay.mobile.core.impl";
        File outFile = Paths.get(sourceCodePath, packageName.replaceAll("\\.", "/"), buildClassName + ".java").toFile();
        FileUtils.write(outFile,codeBuilder.build());
    }
}
