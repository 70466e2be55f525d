/*
 * Demonstrates replacing a meta-data entry in a manifest file. It parses the file with external
 * entity resolution off and prints each application meta-data's android:name. It then builds a
 * meta-data bean with android name and value attributes and runs a ModifyInterceptor on the
 * application element, printing the result and its XML.
 */
package com.alipay.mpaas.codegen.modify;

import com.alipay.mpaas.codegen.modify.bean.QNameBean;
import com.alipay.mpaas.codegen.utils.XmlQNameUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.xml.sax.SAXException;

public class AndroidApplicationMain {

    public static void main(String[] args) {
        String xmlPath = "/Users/developer/mpaas_code/mpaas_develop_kit/services/codegen/src/test/resources/AndroidManifest.xml";
        HashMap<String, String> map = new HashMap<>();
        map.put("manifest", "http://schemas.android.com/apk/res/android");
        SAXReader reader = new SAXReader();
        // do not resolve external entities
        try {
            // If the parser rejects a feature, the exception is printed and parsing goes on with
            // the reader's defaults.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }

        // try-with-resources closes the stream whether parsing succeeds or throws.
        try (FileInputStream inputStream = new FileInputStream(xmlPath)) {
            Document document = reader.read(inputStream);
            Element rootElement = document.getRootElement();
            Element applicationNode = rootElement.element("application");
            List metaDataList = applicationNode.elements("meta-data");
            for (Object obj : metaDataList) {
                DefaultElement element = (DefaultElement) obj;
                Attribute name = element.attribute("name", XmlQNameUtils.createAndroidNameSpace());
                System.out.println(name);
            }
            HashMap<String, String> nameValueMap = new HashMap<>();
            nameValueMap.put("name", "logging.gateway");
            nameValueMap.put("value", "testing.gateway");
            // createAndroidAttributes turns the map entries into android-namespaced attributes,
            // which findElementEquals compares with existing meta-data names.
            QNameBean bean = QNameBean.create("meta-data").setAttributes(QNameBean.createAndroidAttributes(nameValueMap));

            ApplicationRequest request = new ApplicationRequest(applicationNode);
            ModifyInterceptor modifyInterceptor = (ModifyInterceptor) new ModifyInterceptor(request).setQNameBean(bean);
            // The interceptor edits the application node held by the request in place, so the
            // change shows through getElement.
            modifyInterceptor.handle(request);
            Element element = modifyInterceptor.getRequest().getElement();
            System.out.println(element);
            System.out.println(element.asXML());
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
