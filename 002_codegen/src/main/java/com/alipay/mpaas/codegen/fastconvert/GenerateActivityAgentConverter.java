/*
 * Generates one Java source file in the app's package. The template text is read from a bundled
 * resource, PACKAGE_NAME is filled in from the config bean through TemplateHandler, and the result
 * is written under the main Java source folder. The template resource and the output file name are
 * fixed per instance by the constructor.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.alipay.mpaas.codegen.context.IResourcesContext;
import com.alipay.mpaas.codegen.tempelate.TemplateData;
import com.alipay.mpaas.codegen.tempelate.TemplateDescriptor;
import com.alipay.mpaas.codegen.tempelate.TemplateHandler;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class GenerateActivityAgentConverter implements IConverter {

    private IResourcesContext mIResourcesContext;
    private String mTemplateFileName;
    private String mTargetName;

    public GenerateActivityAgentConverter(IResourcesContext resourcesContext, String templateFileName, String targetName) {
        mIResourcesContext = resourcesContext;
        mTemplateFileName = templateFileName;
        mTargetName = targetName;
    }

    @Override
    public boolean convert(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) throws Exception {
        String mainJavaSourceFolder = iFastConvertProvider.mainJavaSourceFolder();
        // split takes a regex, so the dot is escaped: package "com.example.app" becomes the
        // folders <src>/com/example/app.
        Path path = Paths.get(mainJavaSourceFolder, mpaasConfigBean.getPackageName().split("\\."));

        // mTargetName is used as given, so it must carry its own extension.
        Path targetFile = Paths.get(path.toFile().getAbsolutePath(), mTargetName);
        HashMap<String, String> maps = new HashMap<>();
        // PACKAGE_NAME is the only value handed to the template.
        maps.put("PACKAGE_NAME", mpaasConfigBean.getPackageName());
        TemplateData data = new TemplateData(maps);
        TemplateDescriptor descriptor = new TemplateDescriptor(template());
        TemplateHandler handler = new TemplateHandler(data, descriptor);
        String source = handler.convert();
        // FileUtils.write creates the package folders if missing and overwrites an existing file.
        FileUtils.write(targetFile.toFile(), source, Charsets.UTF_8.name());
        return true;
    }

    /**
     * Reads the whole resource as a string using the platform default charset. On an IOException
     * it prints the trace and returns null, which is passed straight to TemplateDescriptor.
     */
    private String template() {
        try (InputStream in = mIResourcesContext.getJarResourcesInputStream(mTemplateFileName)) {
            return new String(IOUtils.toByteArray(in));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prints [com, android, public], showing how a package name splits into folders.
     */
    public static void main(String[] args) {
        System.out.println(Arrays.toString("com.android.public".split("\\.")));
    }
}
