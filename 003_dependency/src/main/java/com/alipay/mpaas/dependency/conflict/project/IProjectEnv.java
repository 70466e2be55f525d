/*
 * Collects the archives that a lint run finds and sorts them by file suffix into jar, AAR and .so
 * lists. It forwards Maven coordinates and lookups to the MPMavenChecker singleton. The detector
 * calls appliesTo and then handleFile for each file; the rules then read the lists and
 * getDependencies. clear empties the lists and the checker's coordinates together, so it belongs
 * between runs.
 */
package com.alipay.mpaas.dependency.conflict.project;

import com.alipay.mpaas.dependency.conflict.bean.DependencyCheckElement;
import com.alipay.mpaas.dependency.conflict.checker.AbsChecker;
import com.alipay.mpaas.dependency.conflict.checker.MPMavenChecker;
import com.android.tools.lint.detector.api.Context;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * What the rules check: the project's jars, AARs, .so files and Maven coordinates.
 */
public abstract class IProjectEnv {

    /**
     * Created when the class loads and shared by every caller, so the collected state lasts across
     * lint runs until clear is called.
     */
    private static final IProjectEnv instance = new LintProjectEnv();

    /**
     * The environment that a lint run fills: it files the archives lint hands it and takes its
     * coordinates from MPMavenChecker.getInstance().
     */
    public static IProjectEnv getInstance() {
        return instance;
    }

    public abstract List<File> getJarLists();

    public abstract List<File> getAARLists();

    public abstract List<File> getSoLists();

    public abstract HashMap<Integer, DependencyCheckElement> getDependencies();

    public abstract void handleFile(File file);

    public abstract boolean appliesTo(Context context, File file);

    public abstract DependencyCheckElement findByGroupAndArtifactId(String groupId, String artifactId);

    public abstract void clear();

    private static class LintProjectEnv extends IProjectEnv {
        /**
         * The lists keep the order in which files were handled and never hold the same file twice,
         * because handleFile checks first.
         */
        private final List<File> jars = Lists.newArrayList();
        private final List<File> aars = Lists.newArrayList();
        private final List<File> sos = Lists.newArrayList();

        @Override
        public List<File> getJarLists() {
            return jars;
        }

        @Override
        public List<File> getAARLists() {
            return aars;
        }

        @Override
        public List<File> getSoLists() {
            return sos;
        }

        @Override
        public HashMap<Integer, DependencyCheckElement> getDependencies() {
            // No coordinates are held here; each call reads the checker's current map, so it shows
            // whatever the detector has registered so far.
            return MPMavenChecker.getInstance().getGradleCoordinates();
        }

        /**
         * Files the archive once by its suffix; a file already filed is skipped, since a parent
         * module's walk also reaches its child modules' files.
         */
        @Override
        public void handleFile(File file) {
            List<File> list = listOf(file);
            // A null list means the name has no known suffix; contains scans the whole list, so
            // each add costs a pass over it.
            if (list != null && !list.contains(file)) {
                list.add(file);
            }
        }

        /**
         * Matching is case-sensitive and uses the name's end only, so "LIB.JAR" and "libfoo.so.1"
         * both give null.
         */
        private List<File> listOf(File file) {
            String name = file.getName();
            if (name.endsWith(".jar")) {
                return jars;
            }
            if (name.endsWith(".aar")) {
                return aars;
            }
            if (name.endsWith(".so")) {
                return sos;
            }
            return null;
        }

        @Override
        public boolean appliesTo(Context context, File file) {
            // Directories, and files with any other suffix, are refused before handleFile is
            // reached.
            return file.isFile() && listOf(file) != null;
        }

        @Override
        public DependencyCheckElement findByGroupAndArtifactId(String groupId, String artifactId) {
            return AbsChecker.findElementByGroupId(getDependencies(), groupId, artifactId);
        }

        @Override
        public void clear() {
            jars.clear();
            aars.clear();
            sos.clear();
            // The checker's coordinates are reset here too, so archives and coordinates from one
            // run never mix with the next.
            MPMavenChecker.getInstance().clear();
        }
    }
}
