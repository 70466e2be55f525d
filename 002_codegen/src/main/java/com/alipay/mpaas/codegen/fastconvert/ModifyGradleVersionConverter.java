/*
 * Rewrites a project's root build.gradle in place, line by line. A parser first reports the line
 * ranges of each repositories block and of the dependencies block. convert then copies the lines
 * to an output list. Along the way it inserts missing repository entries before the last line of
 * each repositories block and replaces any Android Gradle plugin classpath line with a fixed one.
 * When the file lacks the android-gradle-plugin coordinate, it also adds two classpath lines
 * before the last line of the dependencies block. The list is then written back over the same
 * file.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.alipay.mpaas.codegen.parser.DependencyVisitorTask;
import com.alipay.mpaas.codegen.parser.FindBuildScriptDependenciesVisitor;
import com.alipay.mpaas.codegen.parser.MpaasGradleDependencyUpdater;
import com.alipay.mpaas.codegen.parser.RepositoriesVisitorTask;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.MdkEnv;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;

public class ModifyGradleVersionConverter implements IConverter {
    private static final String           TAG                                           = ModifyGradleVersionConverter.class.getName();

    /**
     * Added as a single list element, so its embedded newlines become separate lines when written;
     * it contains the URL text modifyForMavenCloud searches for.
     */
    private static final String                        MAVEN_CLOUD = "       maven {\n" +
            "            credentials {\n" +
            "                username \"<MAVEN_USERNAME>\"\n" +
            "                password \"<MAVEN_PASSWORD>\"\n" +
            "            }\n" +
            "            url \"https://mvn.cloud.vendor.example/nexus/content/repositories/releases/\"\n" +
            "        }";

    /**
     * Serves both as the text searched for and as the inserted line, so it goes in without leading
     * spaces.
     */
    private static final String                        MAVENLOCAL = "mavenLocal()";

    @Override
    public boolean convert(MpaasConfigBean mpaasConfig, IFastConvertProvider provider) throws Exception {
        String rootProject = provider.rootProject();
        File file = new File(rootProject, "build.gradle");
        MpaasGradleDependencyUpdater gradleUpdate = new MpaasGradleDependencyUpdater(file);
        String buildGradle = FileUtils.readFileToString(file, StandardCharsets.UTF_8.toString());
        FindBuildScriptDependenciesVisitor visit = gradleUpdate.visit(buildGradle);
        List<RepositoriesVisitorTask> repositoriesVisitorTaskList = visit.getRepositoriesVisitorTaskList();
        DependencyVisitorTask dependencyVisitorTask = visit.getDependencyVisitorTask();
        // Checked once on the whole text, so a plugin mention anywhere suppresses both inserted
        // classpath lines, easyconfig included.
        boolean hasInstallAndroidPlugin = this.isHasInstallAndroidPlugin(buildGradle);
        List<String> strings = FileUtils.readLines(file, StandardCharsets.UTF_8.toString());
        List<String> outList = Lists.newArrayList();
        for (int i = 0; i < strings.size(); i++) {
            this.modifyMaven(strings, outList, repositoriesVisitorTaskList, i);
            boolean updateAndroidGradleVersion = this.updateAndroidGradleVersion(strings.get(i), outList);
            if (!updateAndroidGradleVersion) {
                if (!hasInstallAndroidPlugin) {
                    boolean addMpaasAndroidPlugins = this.addAndroidPlugins(strings, outList, dependencyVisitorTask, i);
                    if (addMpaasAndroidPlugins) {
                        continue;
                    }
                }
                outList.add(strings.get(i));
            }


        }
        // Writes UTF-8 with the platform line separator, replacing the old contents.
        FileUtils.writeLines(file, Charsets.UTF_8.toString(), outList);
        return true;
    }


    /**
     * Substring match, so any text containing google(), jcenter() or mavenCentral() counts.
     */
    private boolean mavenIgnore(String trim) {
        return trim.contains("google()") || trim.contains("jcenter()") || trim.contains("mavenCentral()");
    }

    /**
     * Plain substring test over the file text, so a commented-out plugin line also counts as
     * installed.
     */
    private boolean isHasInstallAndroidPlugin(String buildGradle) {
        return buildGradle.contains("com.alipay.android:android-gradle-plugin");
    }


    private boolean isHasInstallEasyconfigPlugin(String buildGradle) {
        return buildGradle.contains("com.android.boost.easyconfig:easyconfig");
    }

    /**
     * Fires only at the line just before the dependencies end index and also emits that original
     * line, so the caller must skip its own copy when this returns true.
     */
    private boolean addAndroidPlugins(List<String> strings, List<String> outList, DependencyVisitorTask dependencyVisitorTask, int i) {
        boolean add = false;
        if (dependencyVisitorTask.getEnd() - 1 == i) {
            outList.add(this.withSpace("classpath 'com.alipay.android:android-gradle-plugin:3.0.0.7.29'"));
            outList.add(this.withSpace("classpath 'com.android.boost.easyconfig:easyconfig:2.2.16'"));
            outList.add(strings.get(i));
            add = true;

        }
        return add;
    }

    /**
     * Replaces the line whatever version it named, with four spaces of indent; true tells convert
     * not to copy the original.
     */
    private boolean updateAndroidGradleVersion(String line, List<String> outList) {
        boolean update = false;
        if (line.contains("com.android.tools.build:gradle:")) {
            outList.add(this.withSpace("classpath 'com.android.tools.build:gradle:3.0.1'"));
            update = true;

        }
        return update;
    }

    /**
     * 修改的行数空格对齐
     */
    private String withSpace(String s) {
        // Example: "classpath 'x'" becomes "    classpath 'x'".
        StringBuffer buffer = new StringBuffer();
        buffer.append(" ");
        buffer.append(" ");
        buffer.append(" ");
        buffer.append(" ");
        buffer.append(s);
        return buffer.toString();
    }


    /**
     * 修改 repositories 地址
     */
    private boolean modifyMaven(List<String> strings, List<String> outList, List<RepositoriesVisitorTask> repositoriesVisitorTaskList, int i) {
        //修改 阿里仓库
        boolean dealWithAliyunMaven = modifyForAliyunMaven(strings, outList, repositoriesVisitorTaskList, i);
        // All four checks run for each i without short-circuit, so missing entries are appended in
        // this order: public mirror, google mirror, credentialed releases repository,
        // mavenLocal(). convert ignores the result.
        boolean dealWithAliyunGoogleMaven = modifyForAliyunGoogleMaven(strings, outList, repositoriesVisitorTaskList, i);
        boolean dealwithMavenCloud = modifyForMavenCloud(strings, outList, repositoriesVisitorTaskList, i);
        boolean dealwithMavenLocal = modifyForMavenLocal(strings, outList, repositoriesVisitorTaskList, i);
        return dealWithAliyunGoogleMaven || dealWithAliyunMaven || dealwithMavenCloud || dealwithMavenLocal;

    }

    private boolean modifyForMavenLocal(List<String> strings, List<String> outList, List<RepositoriesVisitorTask> repositoriesVisitorTaskList, int i) {
        return modifyMavenForRepo(strings, outList, repositoriesVisitorTaskList, i, MAVENLOCAL, MAVENLOCAL);
    }

    /**
     * For every repositories block whose last range line is i, addContent goes in when no line in
     * [start, end) contains repo; returns true if any block received it.
     */
    private boolean modifyMavenForRepo(List<String> strings, List<String> outList, List<RepositoriesVisitorTask> repositoriesVisitorTaskList, int i, String repo, String addContent) {
        boolean insertNewRepo = false;
        // Each block whose end - 1 equals i is checked on its own against the original lines, not
        // outList, so entries inserted earlier in this pass do not count as present.
        for (RepositoriesVisitorTask repositoriesVisitorTask : repositoriesVisitorTaskList) {
            int end = repositoriesVisitorTask.getEnd();
            if (i != end - 1) {
                continue;
            }
            boolean find = findRepo(strings, repo, repositoriesVisitorTask);
            MdkEnv.INSTANCE.getLogger().dORe(TAG,repo + "find reo " + find, find);
            if (!find) {
                insertNewRepo = true;
                outList.add(addContent);

            }
        }
        return insertNewRepo;
    }

    private boolean findRepo(List<String> strings, String repo, RepositoriesVisitorTask repositoriesVisitorTask) {
        int start = repositoriesVisitorTask.getStart();
        int end = repositoriesVisitorTask.getEnd();
        boolean find = false;
        for (int j = start; j < end; j++) {
            if (j >= strings.size()) {
                break;
            }
            String s = strings.get(j);
            if (s.contains(repo)) {
                find = true;
                break;
            }
        }
        return find;
    }

    /**
     * The search text omits scheme and trailing slash, so http and https forms both match; the
     * inserted text's own newline leaves a blank line after it once written.
     */
    private boolean modifyForAliyunMaven(List<String> strings, List<String> outList, List<RepositoriesVisitorTask> repositoriesVisitorTaskList, int i) {
        String aliyunMaven = "maven.aliyun.com/nexus/content/groups/public";
        String addContent = "         maven{ url 'https://maven.aliyun.com/nexus/content/groups/public/'}\n";
        return modifyMavenForRepo(strings, outList, repositoriesVisitorTaskList, i, aliyunMaven, addContent);
    }

    private boolean modifyForAliyunGoogleMaven(List<String> strings, List<String> outList, List<RepositoriesVisitorTask> repositoriesVisitorTaskList, int i) {
        String googleMavenUrl = "maven.aliyun.com/nexus/content/repositories/google";
        String addContent = "         maven {url 'https://maven.aliyun.com/nexus/content/repositories/google'}\n";
        return modifyMavenForRepo(strings, outList, repositoriesVisitorTaskList, i, googleMavenUrl, addContent);
    }

    private boolean modifyForMavenCloud(List<String> strings, List<String> outList, List<RepositoriesVisitorTask> repositoriesVisitorTaskList, int i) {
        String mavenCloud = "mvn.cloud.vendor.example/nexus/content/repositories/releases";
        return modifyMavenForRepo(strings, outList, repositoriesVisitorTaskList, i, mavenCloud, MAVEN_CLOUD);
    }


    /**
     * Returns the three maven entries as one snippet, the same repositories the converter inserts
     * separately.
     */
    public final static String maven() {
        return "        maven { url 'https://maven.aliyun.com/nexus/content/groups/public/' }\n" +
                "         maven { url 'https://maven.aliyun.com/nexus/content/repositories/google' }\n" +
                "        maven {\n" +
                "            credentials {\n" +
                "                username \"<MAVEN_USERNAME>\"\n" +
                "                password \"<MAVEN_PASSWORD>\"\n" +
                "            }\n" +
                "            url \"https://mvn.cloud.vendor.example/nexus/content/repositories/releases/\"\n" +
                "        }";
    }


    /**
     * Runs convert on a fixed local directory; the null config and null folders are not read by
     * convert.
     */
    public static void main(String[] args) {
        try {
            ModifyGradleVersionConverter modifyGradleVersionConverter = new ModifyGradleVersionConverter();
            modifyGradleVersionConverter.convert(null, new IFastConvertProvider() {

                @Override
                public String rootProject() {
                    return "/Users/developer/mpaas_code/mpaas_develop_kit/services/codegen/test";
                }

                @Override
                public String mainProject() {
                    return null;
                }

                @Override
                public String mainJavaSourceFolder() {
                    return null;
                }

                @Override
                public String mainResourceFolder() {
                    return null;
                }

                @Override
                public String mainAssetsFolder() {
                    return null;
                }


            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
