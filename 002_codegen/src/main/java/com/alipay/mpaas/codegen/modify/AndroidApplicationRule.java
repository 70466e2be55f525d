/*
 * Reads the android:name of a manifest's application element from XML text. doRule parses its
 * argument as content, not a path, with external entities off, and prints android:allowBackup. It
 * then returns the @android:name value of the first application under a manifest, or null when
 * none exists or parsing fails. main feeds it a manifest file's contents.
 */
package com.alipay.mpaas.codegen.modify;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class AndroidApplicationRule implements IModifyRules {

    @Override
    public String doRule(String xmlPath) {
        HashMap<String, String> nameSpace = new HashMap<>();
        nameSpace.put("manifest", "http://schemas.android.com/apk/res/android");
        SAXReader reader = new SAXReader();
        // do not resolve external entities
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        try {
            // The text is encoded with the platform default charset before parsing.
            Document document = reader.read(new ByteArrayInputStream(xmlPath.getBytes()));

            Element rootElement = document.getRootElement();
            Element applicationNode = rootElement.element("application");
            QName name = new QName("allowBackup", new Namespace("android", "http://schemas.android.com/apk/res/android"));
            // Null when the application element or its android:allowBackup is missing.
            String allowBackup = applicationNode == null ? null : applicationNode.attributeValue(name);
            System.out.println(allowBackup);

            XPath xPath = document.createXPath("//manifest//application");
            xPath.setNamespaceURIs(nameSpace);
            Node applicationNode1 = xPath.selectSingleNode(document);
            if (null == applicationNode1) {
                return null;
            }
            return applicationNode1.valueOf("@android:name");
        } catch (DocumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void main(String[] args) {
        AndroidApplicationRule rule = new AndroidApplicationRule();
        try {
            // Passes the file's UTF-8 contents, since doRule parses its argument as XML text.
            rule.doRule(FileUtils.readFileToString(new File("/Users/developer/mpaas_code/mpaas_develop_kit/services/codegen/src/test/resources/AndroidManifest.xml"), Charsets.UTF_8.displayName()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
 }
