/*
 * Helpers over an AndroidManifest.xml. parse builds a namespace-aware DOM and refuses DOCTYPEs,
 * read wraps its checked exceptions in IllegalStateException, and the lookups read the package or
 * search activities for the launcher intent filter, matching android: attributes by namespace URI.
 * Each lookup parses the file anew.
 */
package com.alipay.mpaas.easy.config.utils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads an AndroidManifest.xml.
 */
public class AndroidUtils {
    /**
     * getAttributeNS finds android: attributes by this URI, whatever prefix the file uses.
     */
    public static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Parses the manifest with namespaces; a DOCTYPE is refused.
     */
    public static Document parse(File manifest) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getAttributeNS with ANDROID_NS would not find the android:
        // attributes.
        factory.setNamespaceAware(true);
        // A manifest with a DOCTYPE fails with SAXException. setFeature throws
        // ParserConfigurationException if the parser does not know this feature.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(manifest);
    }

    private static Document read(File manifest) {
        try {
            return parse(manifest);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalStateException("can not read " + manifest, e);
        }
    }

    /**
     * The manifest element's package attribute.
     */
    public static String getPackageName(File manifest) {
        // An empty string, not null, when the attribute is missing.
        return read(manifest).getDocumentElement().getAttribute("package");
    }

    /**
     * The android:name of the activity whose intent filter has the MAIN action and the LAUNCHER
     * category, or null when there is none.
     */
    public static String getAndroidMainActivity(File manifest) {
        NodeList activities = read(manifest).getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            // Both names are searched anywhere under the activity, so an action and a category in
            // two different intent filters of one activity also match.
            if (hasName(activity, "action", "android.intent.action.MAIN")
                    && hasName(activity, "category", "android.intent.category.LAUNCHER")) {
                // The first matching activity in document order wins.
                return activity.getAttributeNS(ANDROID_NS, "name");
            }
        }
        return null;
    }

    private static boolean hasName(Element parent, String tag, String name) {
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            if (name.equals(((Element) nodes.item(i)).getAttributeNS(ANDROID_NS, "name"))) {
                return true;
            }
        }
        return false;
    }
}
