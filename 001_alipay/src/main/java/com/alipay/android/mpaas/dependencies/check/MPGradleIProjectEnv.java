/*
 * Holds the inputs the conflict rules read: the so, jar and AAR file lists and the coordinate map.
 * Each is set through a chained setter and returned as is by the getters and IProjectEnv
 * overrides. Lookup by group and artifact delegates to AbsChecker over that map. handleFile does
 * nothing and appliesTo always returns false. clear empties the very collections passed to the
 * setters, so a caller still holding them sees them emptied; fields never set are skipped.
 */
package com.alipay.android.mpaas.dependencies.check;

import com.alipay.mpaas.dependency.conflict.bean.DependencyCheckElement;
import com.alipay.mpaas.dependency.conflict.checker.AbsChecker;
import com.alipay.mpaas.dependency.conflict.project.IProjectEnv;
import com.android.tools.lint.detector.api.Context;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MPGradleIProjectEnv extends IProjectEnv {

    private List<File> soLists;

    private List<File> jarFiles;
    private List<File> aarFiles;

    private HashMap<Integer, DependencyCheckElement> hashMap;

    public MPGradleIProjectEnv setAarFiles(List<File> aarFiles) {
        this.aarFiles = aarFiles;
        return this;
    }

    public List<File> getJarFiles() {
        return jarFiles;
    }

    public MPGradleIProjectEnv setJarFiles(List<File> jarFiles) {
        this.jarFiles = jarFiles;
        return this;
    }

    public HashMap<Integer, DependencyCheckElement> getHashMap() {
        return hashMap;
    }

    public MPGradleIProjectEnv setDependencies(HashMap<Integer, DependencyCheckElement> hashMap) {
        this.hashMap = hashMap;
        return this;
    }

    public List<File> getSoLists() {
        return soLists;
    }

    public MPGradleIProjectEnv setSoLists(List<File> soLists) {
        this.soLists = soLists;
        return this;
    }

    /**
     * Returns the same list as getJarFiles.
     */
    @Override
    public List<File> getJarLists() {
        return jarFiles;
    }

    @Override
    public List<File> getAARLists() {
        return aarFiles;
    }

    @Override
    public HashMap<Integer, DependencyCheckElement> getDependencies() {
        return hashMap;
    }

    @Override
    public void handleFile(File file) {

    }

    @Override
    public boolean appliesTo(Context context, File file) {
        return false;
    }

    @Override
    public DependencyCheckElement findByGroupAndArtifactId(String groupId, String artifactId) {
        return AbsChecker.findElementByGroupId(getDependencies(), groupId, artifactId);
    }

    @Override
    public void clear() {
        if(jarFiles!=null){
            jarFiles.clear();
        }
        if(soLists!=null){
            soLists.clear();
        }
        if(aarFiles!=null){
            aarFiles.clear();
        }
        if(hashMap!=null){
            hashMap.clear();
        }
    }
}
