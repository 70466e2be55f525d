/*
 * Adds meta-data entries to the application element of an Android manifest file, in place.
 * injectAndroidManifest drops entries with empty values. The manifest is then parsed with
 * XmlSlurper and a meta-data child is appended to each application element for every entry. If no
 * application element exists, a new one holding the entries is appended to the root. The whole
 * document is then serialized with XmlUtil and written back over the same file.
 */
package com.alipay.mpaas.easy.config.utils;

import com.mpaas.mdk.framework.utils.StringUtils;

import groovy.util.XmlSlurper;
import groovy.util.slurpersupport.GPathResult;
import groovy.util.slurpersupport.Node;
import groovy.util.slurpersupport.NodeChild;
import groovy.xml.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.xml.sax.SAXException;

public class MetaInfoInjectAndroidManifest {
    private static final String prefix_meta_info_mpaas = "v1.mpaas.meta.info";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * New map binding the android prefix to the Android namespace; it is declared on the parsed
     * result.
     */
    public static Map androidNamespace() {
        Map map = new HashMap();
        map.put("android", ANDROID_NS);
        return map;
    }

    /**
     * Injects one sample entry into a fixed local manifest.
     */
    public static void main(String[] args) {

        String packageName = "com.android.supperx.start";
        Map<String,String> metaInfos = new HashMap<>();
        metaInfos.put("v1.meta.info.mpaas","com.mpaas.main");
        new MetaInfoInjectAndroidManifest().injectAndroidManifest(metaInfos,new File("/Users/devuser/code/android-gradle-plugin/test/meta/AndroidManifest.xml"));
    }

    public void injectAndroidManifest(Map<String,String> metaInfos, File androidManifest) {
        // A null or empty map, or a missing file, returns without touching the manifest.
        if (metaInfos == null||metaInfos.isEmpty()) {
            return;
        }
        if (androidManifest == null || !androidManifest.exists()) {
            return;
        }

        Map<String,String> targetMetaInfos = new HashMap<>();

        for (Map.Entry<String, String> metaInfo : metaInfos.entrySet()) {
            String key = metaInfo.getKey();
            String value = metaInfo.getValue();
            // Entries with an empty value are skipped, so {a=x, b=""} injects only a. If every
            // value is empty, the file is still parsed and rewritten with nothing added.
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            targetMetaInfos.put(key, value);
        }


        injectMetaInfo2AndroidManifest(targetMetaInfos, androidManifest);
    }

    private void injectMetaInfo2AndroidManifest(Map<String,String> metaInfos,File androidManifest) {
        if (androidManifest == null || !androidManifest.exists()) {
            return;
        }

        try {
            XmlSlurper xmlSlurper = new XmlSlurper(false, true);
            // A DOCTYPE in the manifest makes parsing fail, and the file is then left unchanged
            // while the failure is thrown to the caller.
            xmlSlurper.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
            // parse AndroidManifest.xml
            GPathResult gPathResult = xmlSlurper
                    .parseText(FileUtils.readFileToString(androidManifest))
                    .declareNamespace(androidNamespace());
            // find application in AndroidManifest.xml

            boolean addMetaInfo2AndroidManifest = addMetaInfo2AndroidManifest(gPathResult, metaInfos);

            // A new application element is created only when none was found, so existing
            // application elements are never duplicated.
            if(!addMetaInfo2AndroidManifest){
                gPathResult = addApplicationAndMetaInfo2AndroidManifest(gPathResult, metaInfos);
            }

            // Serializing the root writes back every change made through leftShift.
            // readFileToString and write here use the platform default charset.
            String serialize = XmlUtil.serialize(gPathResult);
            FileUtils.write(androidManifest, serialize);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (SAXException | ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }

    }

    /**
     * Builds an application node whose parent is the root element, fills it with one meta-data
     * node per entry, and appends it to the root via leftShift. A null result or an empty map
     * returns the input unchanged.
     */
    private GPathResult addApplicationAndMetaInfo2AndroidManifest(GPathResult gPathResult, Map<String,String> metaInfoMap) {

        if (gPathResult == null) {
            return gPathResult;
        }
        if (metaInfoMap == null || metaInfoMap.isEmpty()) {
            return gPathResult;
        }

        Node application = buildApplicationNode((Node) gPathResult.getAt(0));

        for (Map.Entry<String, String> metaInfo : metaInfoMap.entrySet()) {
            Node metaNode = buildAndroidMetaNode(application, metaInfo);
            application.addChild(metaNode);
        }
        gPathResult = (GPathResult) gPathResult.leftShift(application);
        return gPathResult;
    }

    /**
     * Appends one meta-data node per entry to every application element found in a breadth-first
     * walk. Returns true if at least one was found. Entries are added without checking for
     * meta-data that already has the same name.
     */
    private boolean addMetaInfo2AndroidManifest(GPathResult parse, Map<String,String> metaInfoMap) {
        if (parse == null) {
            return false;
        }
        boolean modified = false;
        Iterator iterator = parse.breadthFirst();
        if (iterator == null) {
            return false;
        }

        while (iterator.hasNext()) {
            Object next = iterator.next();

            // find application in AndroidManifest.xml
            if (!((GPathResult) next).name().equals("application")) {
                continue;
            }

            // Set as soon as an application element is found, even when the map is empty.
            modified = true;

            // modify application tag，add new children
            // example
            // <meta-data android:name="com.android.supperx.start.entry"
            // android:value="com.android.supperx.start.ui.StartActivity" />

            for (Map.Entry<String, String> metaInfo : metaInfoMap.entrySet()) {
                ((NodeChild) next).leftShift(buildAndroidMetaNode(((Node) ((NodeChild) next).getAt(0)), metaInfo));
            }
        }
        return modified;
    }

    /**
     * The attribute keys carry the android: prefix literally, and the namespace map is empty. The
     * node is given its parent, but it is attached only when the caller appends it.
     */
    private Node buildAndroidMetaNode(Node parent, Map.Entry<String, String> metaInfo) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("android:name", metaInfo.getKey());
        attributes.put("android:value", metaInfo.getValue());

        Map<String, String> attributesNsMap = new HashMap<String, String>();

        return new Node(parent, "meta-data", attributes, attributesNsMap, "");

    }

    /**
     * Empty application element with no attributes; it is attached only by the caller's leftShift.
     */
    private Node buildApplicationNode(Node parent) {

        return new Node(parent, "application", new HashMap<String, String>(), new HashMap<String, String>(), "");
    }


}
