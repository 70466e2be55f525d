/*
 * Command-line entry that converts a project. It reads a JSON config file into MpaasConfigBean and
 * hands it to ApplicationFastConvertMain. A provider fixes every source path under the project's
 * app module. It then prints whether the conversion succeeded.
 */
package example;

import com.alibaba.fastjson.JSON;
import com.alipay.mpaas.codegen.applications.ApplicationFastConvertMain;
import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Converts an Android project (its main module is app/) with a *-Android.config file:
 * ConvertProject <projectDir> <configFile>.
 */
public class ConvertProject {

    public static void main(String[] args) throws Exception {
        File root = new File(args[0]).getAbsoluteFile();
        // The whole file is read and decoded as UTF-8 before fastjson binds it to the bean.
        MpaasConfigBean config = JSON.parseObject(new String(Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.UTF_8),
                MpaasConfigBean.class);
        File app = new File(root, "app");
        // Each provider method returns a fixed path, whether or not it exists. These are the given
        // root, app as the main module, and the standard src/main java, res and assets folders
        // below it.
        boolean converted = new ApplicationFastConvertMain().main(config, new IFastConvertProvider() {
            @Override
            public String rootProject() {
                return root.getPath();
            }

            @Override
            public String mainProject() {
                return app.getPath();
            }

            @Override
            public String mainJavaSourceFolder() {
                return new File(app, "src/main/java").getPath();
            }

            @Override
            public String mainResourceFolder() {
                return new File(app, "src/main/res").getPath();
            }

            @Override
            public String mainAssetsFolder() {
                return new File(app, "src/main/assets").getPath();
            }
        });
        // Prints the absolute root and the boolean that the convert call returned.
        System.out.println("converted " + root + ": " + converted);
    }
}
