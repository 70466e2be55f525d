/*
 * Parses a manifest with AndroidUtils.parse, then scans every meta-data element under each
 * application element for an android:value equal to the framework marker, returning true at the
 * first match and false if none matches.
 */
package com.alipay.apollo.baseline.update.aar;

import com.alipay.mpaas.easy.config.utils.AndroidUtils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Decides whether the framework router code is injected for a manifest.
 */
public class FrameworkInjector {
    /**
     * Compared with the android:value attribute of each meta-data, not with its android:name.
     */
    private static final String FRAMEWORK_META_INFO = "v1.mpaas.meta.info.framework";

    /**
     * True when the manifest's application declares framework meta-data.
     */
    public boolean isFrameworkInjectRouter(File manifest) throws ParserConfigurationException, SAXException, IOException {
        NodeList applications = AndroidUtils.parse(manifest).getElementsByTagName("application");
        for (int i = 0; i < applications.getLength(); i++) {
            // getElementsByTagName matches descendants at any depth, so nested meta-data elements
            // are searched too.
            NodeList metaData = ((Element) applications.item(i)).getElementsByTagName("meta-data");
            for (int j = 0; j < metaData.getLength(); j++) {
                // Under DOM an absent attribute reads as an empty string, so a meta-data without
                // android:value never matches.
                if (FRAMEWORK_META_INFO.equals(((Element) metaData.item(j)).getAttributeNS(AndroidUtils.ANDROID_NS, "value"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
