/*
 * Generates a FinalRInit Java class in a fixed package under a given source root; its static
 * getRClass method returns the R class of the supplied package. JavaWriter emits the package,
 * type, Javadoc and method in order, and the chain ends by closing the writer.
 */
package com.alipay.mpaas.easy.genearator;

import com.mpaas.mdk.framework.utils.StringUtils;
import com.squareup.javawriter.JavaWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Paths;
import java.util.EnumSet;

import javax.lang.model.element.Modifier;

public class HookerJavaGenerator {
    private static final String TAG = HookerJavaGenerator.class.getName();

    private final String packageName = "com.mpaas.project.aar.convert.converter";
    private final String className = "FinalRInit";


    public static void main(String[] args) throws IOException {
        String outFilePath ="/Users/devuser/mpaas_code/dependcychecker/java-demo/src/main/java";
        String RJavaPackage = "com.alipay.iap.android.webapp";
        HookerJavaGenerator hookerJavaGenerator = new HookerJavaGenerator();

        hookerJavaGenerator.generate(outFilePath, RJavaPackage);

    }

    /**
     * An empty outFilePath or RJavaPackage prints an error and returns without writing anything.
     */
    public void generate(String outFilePath, String RJavaPackage) throws IOException {

        if (StringUtils.isEmpty(outFilePath)) {
            System.err.println(TAG + "generate outFilePath is null");
            return;
        }

        if (StringUtils.isEmpty(RJavaPackage)) {
            System.err.println(TAG + "generate RJavaPackage is null");
            return;
        }


        // For outFilePath src/main/java, the file is
        // src/main/java/com/mpaas/project/aar/convert/converter/FinalRInit.java.
        File outFile = Paths.get(outFilePath, packageName.replaceAll("\\.", "/") + "/" + className + ".java").toFile();
        if (!outFile.getParentFile().exists()) {
            outFile.getParentFile().mkdirs();
        }
        if (!outFile.exists()) {
            outFile.createNewFile();
        }
        System.out.println(outFile.getAbsolutePath());
        // FileOutputStream truncates any existing file, so each run replaces the previous class.
        // The writer uses the platform default charset.
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(outFile));
        JavaWriter jw = new JavaWriter(writer);
        // With RJavaPackage com.example.app, the method body is return com.example.app.R.class.
        // The package is inserted unchecked, so it must name a package that has an R class when
        // the output is compiled.
        jw.emitPackage(packageName)
                .beginType(packageName + "." + className, "class", EnumSet.of(Modifier.PUBLIC, Modifier.FINAL))
                .emitJavadoc("com.mpaas.project.aar.convert init with your R class")
                .beginMethod("Class", "getRClass", EnumSet.of(Modifier.PUBLIC, Modifier.STATIC))
                .emitStatement(String.format("return %s.R.class", RJavaPackage))
                .endMethod()
                .endType()
                .close();

    }
}
