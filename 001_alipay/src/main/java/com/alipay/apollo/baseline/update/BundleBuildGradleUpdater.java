/*
 * Updates Gradle build files under a root directory for a set of bundles, in one of two modes
 * chosen by chainable setters before update is called. In the default mode it overwrites one
 * generated file, named by FilesApi from the portal flag, with a dependencies block from the
 * bundle or the portal generator. In justUpdate mode it walks the whole tree, collects every
 * .gradle file and rewrites in place the version on each non-comment line that mentions a bundle's
 * ga(). The flags stay on the instance, so a reused updater keeps its last settings.
 */
package com.alipay.apollo.baseline.update;

import com.alipay.apollo.baseline.BuildGradleReader;
import com.alipay.apollo.baseline.update.logging.L;
import com.alipay.apollo.baseline.update.names.FilesApi;
import com.android.alipay.dependency.apollo.ApolloBundleBean;
import com.android.alipay.dependency.gav.GAVFormer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class BundleBuildGradleUpdater implements IBuildGradleUpdater {
    /**
     * False by default, which selects regeneration; true selects in-place version rewriting.
     */
    private boolean justUpdate;
    /**
     * Chooses both the generated file name and the generator, so the two always match.
     */
    private boolean updatePortal;

    /**
     * True when the generated file for the current portal flag already exists; set updatePortal
     * first, since the file name depends on it.
     */
    public boolean isUpdate(File rootProject) {
        return buildGradle(rootProject).exists();
    }

    private File buildGradle(File rootProject) {
        return new File(rootProject,FilesApi.name(updatePortal));
    }

    /**
     * Returns a new updater with both flags false, meaning regeneration of the bundle-side file.
     */
    public static IBuildGradleUpdater create() {
        return new BundleBuildGradleUpdater();
    }

    @Override
    public void update(File rootProject, LinkedHashSet<ApolloBundleBean> apolloBundleBeans) {
        if(!justUpdate){
            generateMPaaSBuildGradle(buildGradle(rootProject),apolloBundleBeans);
        }else{
            justUpdateProject(rootProject,apolloBundleBeans);
        }
    }

    /**
     * Collects files by the .gradle name suffix; symbolic links are not followed because no
     * FOLLOW_LINKS option is passed. If the walk fails, the error is printed and the files found
     * so far are still updated.
     */
    private void justUpdateProject(File rootProject, LinkedHashSet<ApolloBundleBean> apolloBundleBeans) {
        List<File> buildGradles = new ArrayList<>();
        try {
            Files.walkFileTree(rootProject.toPath(), new SimpleFileVisitor<Path>(){
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    boolean endsWith = file.getFileName().toString().endsWith(".gradle");
                    if(endsWith){
                        buildGradles.add(file.toFile());
                    }
                    return super.visitFile(file, attrs);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (File buildGradle : buildGradles) {
            tryToUpdateBuildGradle(buildGradle,apolloBundleBeans);
        }
    }

    /**
     * Each line is checked against every bundle in turn, so a line that mentions several ga()
     * strings is rewritten once per match. Lines that start with // after trimming are kept
     * unchanged. String.replace swaps every occurrence of the text that GAVFormer.compileV
     * returns: if that is 1.0 for compile 'g:a:1.0' and v() is 2.0, the line becomes compile
     * 'g:a:2.0'.
     */
    private void tryToUpdateBuildGradle(File buildGradle, LinkedHashSet<ApolloBundleBean> apolloBundleBeans) {
        List<String> results = new ArrayList<>();
        try {
            List<String> strings = FileUtils.readLines(buildGradle);
            for (String string : strings) {
                for (ApolloBundleBean apolloBundleBean : apolloBundleBeans) {
                    if(string.trim().startsWith("//")){
                        continue;
                    }
                    if(!string.contains(apolloBundleBean.ga())){
                        continue;
                    }
                    string = string.replace(GAVFormer.compileV(string),apolloBundleBean.v());
                    System.err.println("match update "+string);
                }
                results.add(string);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty result, from an empty file or from a read that failed before any line, leaves
        // the file as it was; otherwise the whole file is rewritten and a write failure is
        // rethrown unchecked.
        if(results.isEmpty()){
            return;
        }
        try {
            FileUtils.writeLines(buildGradle,results);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public IBuildGradleUpdater justUpdate(boolean justUpdate) {
        this.justUpdate = justUpdate;
        return this;
    }

    @Override
    public IBuildGradleUpdater updatePortal(boolean updatePortal) {
        this.updatePortal = updatePortal;
        return this;
    }

    /**
     * The generator is picked on each call from the current updatePortal flag.
     */
    private void generateMPaaSBuildGradle(File file,LinkedHashSet<ApolloBundleBean> apolloBundleBeans){
        GenerateMPaaSGradleFactory.generate(updatePortal).generateBuildGradle(file,apolloBundleBeans);
    }


    public static void main(String[] args) throws IOException {
        String path = "/Users/devuser/mpaas_code/dependcychecker/updatetest/build.gradle";
        System.out.println(path.endsWith(".gradle"));
        System.out.println(new File(path).toPath().getFileName());
        System.out.println(new File(path).toPath().getFileName().toString().endsWith(".gradle"));
        System.out.println("build.gradle".endsWith(".gradle"));
        List<String> read = BuildGradleReader.read(path);
        for (String s : read) {
            if(s.contains("com.alipay.android.phone.mobilesdk:logging-build")){
               L.e(s);
            }
        }

        Files.walkFileTree(new File("/Users/devuser/mpaas_code/dependcychecker/products").toPath(), EnumSet.of(FileVisitOption.FOLLOW_LINKS), Integer.MAX_VALUE, new SimpleFileVisitor<Path>(){
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                System.err.println(file);
                return super.visitFile(file, attrs);
            }
        });


    }


}
