/*
 * Reads an Android manifest and, when router injection applies, collects framework names declared
 * as meta-data under application and passes them to ExtFrameworkMetaInfoCodeHooker to write Java
 * sources into outputFilePath. executeTask first asks FrameworkInjector whether to go on, then
 * generateRegedit parses the manifest, offers each node under an application element to every
 * IMetaHandler, and finally reads the framework handler's list. The handlers keep state across the
 * walk, so that list is complete only after parseAndroidManifestMeta returns. Set androidManifest
 * and outputFilePath through the chained setters before calling executeTask.
 */
package com.alipay.mpaas.easy.config.tasks;

import com.alipay.apollo.baseline.update.aar.FrameworkInjector;
import com.alipay.mpaas.easy.genearator.ExtFrameworkMetaInfoCodeHooker;

import groovy.util.XmlSlurper;
import groovy.util.slurpersupport.GPathResult;
import groovy.util.slurpersupport.NodeChild;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections4.SetUtils;
import org.xml.sax.SAXException;

class MPRegeditTaskImpl {
    private static final String prefix_meta_info_mpaas = "v1.mpaas.meta.info";
    private static final String FRAMEWORK_METAINFO = "framework";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private File androidManifest;
    private String outputFilePath;

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public MPRegeditTaskImpl setOutputFilePath(String outputFilePath) {
        this.outputFilePath = outputFilePath;
        return this;
    }

    /**
     * Returns a new map that binds the android prefix to the Android resource namespace, so the
     * parsed result can resolve android-qualified names.
     */
    public static Map androidNamespace() {
        Map map = new HashMap();
        map.put("android", ANDROID_NS);
        return map;
    }

    /**
     * Runs the task once against a fixed local manifest path.
     */
    public static void main(String[] args) {
        new MPRegeditTaskImpl().setAndroidManifest(new File("/Users/devuser/Desktop/tmp/android-phone-nebula-git/nebula/build/build/intermediates/bundle/aar-debug/AndroidManifest.xml")).executeTask();
    }

    public File getAndroidManifest() {
        return androidManifest;
    }

    public MPRegeditTaskImpl setAndroidManifest(File androidManifest) {
        this.androidManifest = androidManifest;
        return this;
    }

    public MPRegeditTaskImpl setAndroidManifest(String androidManifest) {
        this.androidManifest = new File(androidManifest);
        return this;
    }

    /**
     * Parse and configuration failures are rethrown as IllegalStateException and I/O failures as
     * UncheckedIOException, so callers only ever see unchecked exceptions.
     */
    public void executeTask() {
        try {
            boolean frameworkInjectRouter = new FrameworkInjector().isFrameworkInjectRouter(androidManifest);
            // When FrameworkInjector reports that no router is needed, nothing is generated and no
            // source file is written.
            if (!frameworkInjectRouter) {
                System.err.println("----------------------------------------");
                System.err.println("NOTICE,we will not inject router");
                System.err.println("----------------------------------------");
                return;
            }

            generateRegedit(androidManifest);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void generateRegedit(File androidManifest) throws ParserConfigurationException, SAXException, IOException {
        // parse AndroidManifest.xml
        XmlSlurper xmlSlurper = new XmlSlurper(false, true);
        // The slurper does not validate and is namespace-aware. Disallowing DOCTYPE makes any
        // manifest that declares one fail with SAXException, which executeTask rewraps.
        xmlSlurper.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        GPathResult gPathResult = xmlSlurper.parse(androidManifest).declareNamespace(androidNamespace());


        // hooker
        List<IMetaHandler> handlers = new ArrayList<IMetaHandler>();

        // The handler is kept in its own variable because its collected framework list is read
        // after the walk.
        IMetaHandler frameworkHandler = createFrameworkHandler();
        handlers.add(frameworkHandler);

        parseAndroidManifestMeta(gPathResult, handlers);

        // Must run after the walk so that metaInfos holds every framework found. An empty list
        // still leads to the base meta-info class being written.
        new ExtFrameworkMetaInfoCodeHooker().setSourceCodePath(outputFilePath)
                .setFrameworks(frameworkHandler.metaInfos())
                .generateExtFramework();


    }

    private IMetaHandler createFrameworkHandler() {
        return new FrameworkMetaInfoHandler();
    }


    /**
     * Walks the whole document breadth-first. For each element named application, it walks that
     * element's subtree breadth-first and offers every node to every handler in list order.
     * Handler return values are ignored, so each handler decides for itself what to keep.
     */
    private void parseAndroidManifestMeta(GPathResult parse, List<IMetaHandler> handler) {
        if (parse == null) {
            return;
        }
        Iterator iterator = parse.breadthFirst();
        if (iterator == null) {
            return;
        }

        while (iterator.hasNext()) {
            Object node = iterator.next();
            // application
            if (!((GPathResult) node).name().equals("application")) {
                continue;
            }
            Iterator childNodes = ((GPathResult) node).breadthFirst();
            while (childNodes.hasNext()) {
                GPathResult childNode = (GPathResult) childNodes.next();
                if (childNode == null) {
                    continue;
                }
                for (IMetaHandler metaHandler : handler) {
                    metaHandler.handleMetaInfo(childNode);
                }
            }
        }
    }


    /**
     * Collects framework names from meta-data elements. It takes the element's attributes in their
     * set iteration order and treats the first value as the name and the second as the marker. For
     * example, a name attribute of com.example.Fw followed by a value attribute of
     * v1.mpaas.meta.info.framework adds com.example.Fw.
     */
    private static class FrameworkMetaInfoHandler implements IMetaHandler {

        List<String> frameworks = new ArrayList<>();

        @Override
        public boolean handleMetaInfo(GPathResult node) {

            if (node == null) {
                return false;
            }

            if (!node.name().equals("meta-data")) {
                return false;
            }

            String key = null;
            String value = null;

            Set entrySet = SetUtils.orderedSet(((NodeChild) node).attributes().entrySet());


            // Elements with fewer than two attributes cannot carry both a name and a marker, so
            // they are rejected.
            if (entrySet.size() < 2) {
                return false;
            }

            Object o0 = entrySet.toArray()[0];
            Object o1 = entrySet.toArray()[1];

            Object value0 = ((Map.Entry) o0).getValue();
            Object value1 = ((Map.Entry) o1).getValue();

            if (("v1.mpaas.meta.info." + FRAMEWORK_METAINFO).equals(value1)) {
                frameworks.add((String) value0);
            }

            // True means a meta-data element with at least two attributes was seen, whether or not
            // it matched the marker.
            return true;
        }

        @Override
        public List<String> metaInfos() {
            // Returns the live list, so it reflects every node handled so far.
            return frameworks;
        }
    }

    /**
     * Contract for per-node visitors: handleMetaInfo is called for each node under application,
     * and metaInfos exposes what was collected.
     */
    public interface IMetaHandler {
        boolean handleMetaInfo(GPathResult node);

        List<String> metaInfos();
    }

}
