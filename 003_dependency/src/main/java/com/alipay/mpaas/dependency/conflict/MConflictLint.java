/*
 * Drives one conflict check over a project folder. checkProject clears the shared IProjectEnv
 * singleton, runs an Android lint pass over every folder holding a build.gradle, then applies the
 * subclass's rules to that same IProjectEnv instance. All results are written as pretty-printed
 * JSON to conflicts.json in the input folder and folded into one boolean. The rules read the
 * singleton rather than anything doVisit returns, so the order clear, visit, check matters, and
 * two runs at once would share that state.
 */
package com.alipay.mpaas.dependency.conflict;

import com.alibaba.fastjson.JSON;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckResult;
import com.alipay.mpaas.dependency.conflict.project.IProjectEnv;
import com.alipay.mpaas.dependency.conflict.registry.MpaaSRegistry;
import com.alipay.mpaas.dependency.conflict.rules.ICheckRules;
import com.alipay.mpaas.dependency.lint.MLintClient;
import com.android.tools.lint.LintCliClient;
import com.android.tools.lint.LintCliFlags;
import com.android.tools.lint.Reporter;
import com.android.tools.lint.Warning;
import com.android.tools.lint.detector.api.Project;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.mpaas.mdk.framework.MdkEnv;
import com.mpaas.mdk.framework.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public abstract class MConflictLint {


    public static final String TAG = MConflictLint.class.getName();

    public MConflictLint() {
    }

    /**
     * A path that is an existing file throws at once. A missing path passes this test and fails
     * later in the folder walk with an UncheckedIOException. A false lint result throws too, so
     * false is returned only when a rule reports failure.
     */
    public boolean checkProject(String inputPath) {
        /// 清除项目缓存
        clearProjectCache();
        File inputFile = new File(inputPath);
        if (inputFile.isFile()) {
            throw new IllegalStateException("notice this input path is illegal" + inputPath);
        }
        boolean visited = doVisit(inputPath);
        if (!visited) {
            throw new IllegalStateException(String.format("notice : visit path %s failed", inputPath));
        }
        return doCheck(inputPath);

    }


    private void clearProjectCache() {
        IProjectEnv.getInstance().clear();
    }

    /**
     * getCheckRules is called once per run, and rule results are concatenated in the list's order
     * before they are written and judged.
     */
    protected boolean doCheck(String path) {
        ArrayList<ICheckRules> checkRules = getCheckRules();
        IProjectEnv instance = IProjectEnv.getInstance();
        ArrayList<CheckResult> list = Lists.newArrayList();
        for (ICheckRules checkRule : checkRules) {
            list.addAll(checkRule.checkProject(instance));
        }
        //给外面写入一个完整的输出
        writeConflicts(list, path);
        return handleCheckResult(list);
    }

    private void writeConflicts(ArrayList<CheckResult> list, String outputPath) {
        try {
            // Written pretty-printed under path, for example /work/app/conflicts.json. A write
            // failure is printed and ignored, so the boolean result is unaffected.
            Files.write(JSON.toJSONString(list, true), Paths.get(outputPath, "conflicts.json").toFile(), Charset.defaultCharset());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean handleCheckResult(ArrayList<CheckResult> list) {
        boolean success = true;
        for (CheckResult checkResult : list) {
            // An empty list yields true. Once one result fails, the && stops calling isSuccess on
            // the rest.
            success = success && checkResult.isSuccess();
        }
        MdkEnv.INSTANCE.getLogger().dORe(TAG, "check conflict result" + success, success);
        MdkEnv.INSTANCE.getLogger().dORe(TAG, JSON.toJSONString(list, true), success);
        return success;
    }

    /**
     * Each subclass returns a fresh list of rules, and doCheck runs them in the returned order.
     */
    protected abstract ArrayList<ICheckRules> getCheckRules();


    /**
     * Gathers every directory that holds a build.gradle under where and passes them all to one
     * lint run. Returns true only for exit code 0. Any Throwable of the lint run is printed and
     * reported as false; a failed folder walk throws.
     */
    public boolean doVisit(String where) {
        File whereFile = new File(where);
        if (whereFile.isFile()) {
            throw new IllegalStateException("notice this input path is illegal" + where);
        }
        ArrayList<File> projectDirs = Lists.newArrayList();
        projectDirs.addAll(findFolderInPath(where));
        // The same flags object goes to the client and to initFlags, so the reporter added there
        // is part of this run.
        LintCliFlags flags = new LintCliFlags();
        final MLintClient client = new MLintClient(flags) {
            @Override
            protected Project createProject(File dir, File referenceDir) {
                return super.createProject(dir, referenceDir);
            }


            @Override
            public boolean isProjectDirectory(File dir) {
                // Also treats any folder with a build.gradle as a project, which matches the
                // folders gathered by findFolderInPath.
                return super.isProjectDirectory(dir) || new File(dir, "build.gradle").exists();
            }
        };
        // Set up flags
        initFlags(flags, client);

        try {
            // The run uses MpaaSRegistry as its issue registry and gets every project folder at
            // once.
            int exitCode = client.run(new MpaaSRegistry(), projectDirs);
            MdkEnv.INSTANCE.getLogger().d(TAG, "lint start run " + exitCode);
            // 0 返回的时候证明是成功律
            return exitCode == 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Matches on the path suffix, so a file such as app.build.gradle also adds its folder. Nested
     * modules each add their own directory. If the walk fails, it throws rather than return only
     * the folders found so far.
     */
    private ArrayList<File> findFolderInPath(String where) {
        ArrayList<File> list = Lists.newArrayList();
        try {
            java.nio.file.Files.walkFileTree(Paths.get(where), new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    String absolutePath = file.toFile().getAbsolutePath();
                    if (absolutePath.endsWith("build.gradle")) {
                        // The parent folder is added once per matching file, so a folder holding
                        // both build.gradle and another file ending in build.gradle appears twice.
                        list.add(file.toFile().getParentFile());
                    }
                    return super.visitFile(file, attrs);
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return list;
    }


    private void initFlags(LintCliFlags flags, LintCliClient client) {
        // The reporter is given lint_checks.log under FileUtils.currentPath(), but the overridden
        // write only sends text to the logger.
        File lintVisitResult = new File(FileUtils.currentPath(), "lint_checks.log");
        flags.getReporters().add(new Reporter(client, lintVisitResult) {
            @Override
            public void write(int errorCount, int warningCount, List<Warning> map) throws IOException {
                StringBuffer stringBuffer = new StringBuffer();
                // No separators are added, so 2 errors and 0 warnings give lint error2lint
                // warning0, followed by the warning list's toString.
                stringBuffer.append("lint error" + errorCount);
                stringBuffer.append("lint warning" + warningCount);
                stringBuffer.append(map);
                MdkEnv.INSTANCE.getLogger().d(MConflictLint.TAG, stringBuffer.toString());
            }
        });
    }
}
