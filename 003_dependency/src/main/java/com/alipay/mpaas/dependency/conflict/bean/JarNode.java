/*
 * Scans a jar or aar with ZipFile and records the archive's absolute path plus the entry names of
 * its classes, ready to be turned into JSON or into check locations. For an aar, only the root
 * classes.jar is read, streamed through JarInputStream. Read errors are printed, and the node is
 * returned with whatever names were gathered.
 */
package com.alipay.mpaas.dependency.conflict.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckLocation;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JarNode {
    /**
     * Kept out of JSON on both field and getter, so toJson holds only the class list.
     */
    @JSONField(serialize = false)
    private String jarFile;
    /**
     * Holds raw archive entry names such as com/x/A.class, not dotted class names.
     */
    private List<String> classes = Lists.newArrayList();

    @JSONField(serialize = false)
    public String getJarFile() {
        return jarFile;
    }

    public JarNode setJarFile(String jarFile) {
        this.jarFile = jarFile;
        return this;
    }

    public List<String> getClasses() {
        return classes;
    }

    public JarNode setClasses(List<String> classes) {
        this.classes = classes;
        return this;
    }


    public JarNode addClass(String className) {
        classes.add(className);
        return this;
    }


    public static JarNode createJarNode(File introspectedFile) {
        JarNode node = new JarNode();
        node.setJarFile(introspectedFile.getAbsolutePath());
        try (ZipFile file = new ZipFile(introspectedFile)) {
            Enumeration<? extends ZipEntry> entries = file.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();

                // Directories and any entry not ending in .class, such as resources or the
                // manifest, are skipped.
                if (entry.isDirectory()) {
                    continue;
                }

                String zipFileName = entry.getName();

                if (!zipFileName.endsWith(".class")) {
                    continue;
                }
                node.addClass(zipFileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return node;
    }


    public static JarNode createAARNode(File introspectedFile) {
        JarNode node = new JarNode();
        node.setJarFile(introspectedFile.getAbsolutePath());
        try (ZipFile file = new ZipFile(introspectedFile)) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();

                if (entry.isDirectory()) {
                    continue;
                }

                String zipFileName = entry.getName();
                // Only an entry named exactly classes.jar counts, so jars under libs/ are not
                // read. The first match ends the scan, and an aar without one gives an empty list.
                if (zipFileName.equals("classes.jar")) {
                    try (InputStream inputStream = file.getInputStream(entry)) {
                        node.getClasses().addAll(findAllClassesInJar(inputStream));
                    }
                    return node;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return node;
    }


    /**
     * Adds every entry name, directories and resources included, so aar nodes are not filtered to
     * .class names the way jar nodes are. The caller's try-with-resources closes the wrapped
     * stream.
     */
    private static ArrayList<String> findAllClassesInJar(InputStream inputStream) throws IOException {
        JarInputStream input = new JarInputStream(inputStream);
        ZipEntry entry = null;
        ArrayList<String> list = Lists.newArrayList();
        while ((entry = input.getNextEntry()) != null) {
            list.add(entry.getName());
        }
        return list;
    }


    @Override
    public String toString() {
        return "JarNode{" +
                "jarFile='" + jarFile + '\'' +
                ", classes=" + classes +
                '}';
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }

    /**
     * Builds a new one-item list on each call, pointing at the jar path with both numbers 0.
     */
    public List<CheckLocation> getCheckLocations() {
        CheckLocation location = CheckLocation.create(0, 0, getJarFile());

        ArrayList<CheckLocation> locations = new ArrayList<>();
        locations.add(location);
        return locations;
    }

    /**
     * Scans one fixed aar path and discards the node.
     */
    public static void main(String[] args) {
        JarNode.createAARNode(new File("/Users/developer/projects/conflict/test/android-gif-drawable-1.0.13-20141208.022529-18.aar"));
    }
}
