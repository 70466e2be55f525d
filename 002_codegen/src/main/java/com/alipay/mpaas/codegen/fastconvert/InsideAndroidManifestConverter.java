/*
 * Rewrites the main module's AndroidManifest.xml so that its application element carries the mPaaS
 * configuration entries. The file is parsed with dom4j into memory. The application element is
 * wrapped in an ApplicationRequest, and each entry built by the inherited create methods is
 * applied through handleModifyElement. The whole document is then written back, reformatted, over
 * the same file. Locating the manifest and building the entries happen in
 * ModifyAndroidManifestConverter, whose initManifestObjects this class overrides to pick its own
 * set of entries.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.alipay.mpaas.codegen.modify.ApplicationRequest;
import com.alipay.mpaas.codegen.modify.bean.QNameBean;
import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.MdkEnv;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class InsideAndroidManifestConverter extends ModifyAndroidManifestConverter {

    private static final String TAG = InsideAndroidManifestConverter.class.getName();

    @Override
    public boolean convert(MpaasConfigBean mpaasConfigBean, IFastConvertProvider fastConvertProvider) throws Exception {
        String mainProject = fastConvertProvider.mainProject();
        MdkEnv.INSTANCE.getLogger().d(TAG, mainProject);
        // The superclass searches the main module directory for the manifest; its path is logged
        // on the next line.
        File androidManifest = findAndroidManifest(mainProject);
        MdkEnv.INSTANCE.getLogger().d(TAG, "convert" + androidManifest.getAbsolutePath());

        SAXReader reader = new SAXReader();
        // do not resolve external entities or DTDs
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document;
        // Decoding is fixed to UTF-8 instead of following the file's XML declaration. The reader
        // is closed here, before the same file is opened again for writing.
        try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(androidManifest),
                Charsets.UTF_8.displayName())) {
            document = reader.read(inputStreamReader);
        }
        Element rootElement = document.getRootElement();
        // dom4j returns the first child named application.
        Element application = rootElement.element("application");
        MdkEnv.INSTANCE.getLogger().d(TAG, "convert modifyApplication");
        ApplicationRequest applicationRequest = new ApplicationRequest(application);
        initManifestObjects(mpaasConfigBean,applicationRequest);
        // Opening the stream truncates the manifest right away, so from this point the only copy
        // of its content is the in-memory document.
        FileOutputStream fileOutputStream = new FileOutputStream(androidManifest);
        try (Writer fileWriter = new OutputStreamWriter(fileOutputStream, Charsets.UTF_8.displayName())) {
            // These settings reformat the whole manifest on output: each element goes on its own
            // indented line and whitespace in text is trimmed, so the file's original layout is
            // not kept.
            OutputFormat outputFormat = new OutputFormat();
            outputFormat.setNewlines(true);
            outputFormat.setNewLineAfterDeclaration(true);
            outputFormat.setTrimText(true);
            outputFormat.setIndent(true);
            XMLWriter xmlWriter = new XMLWriter(fileWriter, outputFormat);
            xmlWriter.write(document);
            // Flushes the XMLWriter's buffered output before try-with-resources closes the writer
            // and the file stream beneath it.
            xmlWriter.flush();
        }
        MdkEnv.INSTANCE.getLogger().d(TAG, "XMLWriter flush");
        return true;
    }

    /**
     * Collects the entries in a fixed order and applies them one by one in that order.
     */
    @Override
    protected void initManifestObjects(MpaasConfigBean mpaasConfigBean, ApplicationRequest applicationRequest) {
        ArrayList<QNameBean> qNameBeans = Lists.newArrayList();
        qNameBeans.add(createMpaasApi(mpaasConfigBean));
        qNameBeans.add(createMobileGw(mpaasConfigBean));
        qNameBeans.add(createAppkey(mpaasConfigBean));
        qNameBeans.add(createAppSecret(mpaasConfigBean));
        qNameBeans.add(createPushGw(mpaasConfigBean));
        qNameBeans.add(createPushGwPort(mpaasConfigBean));
        qNameBeans.add(createPushId(mpaasConfigBean));
        qNameBeans.add(createLoggingGw(mpaasConfigBean));
        qNameBeans.add(createLoggingPubkey(mpaasConfigBean));
        qNameBeans.add(createSyncport(mpaasConfigBean));
        qNameBeans.add(createSyncserver(mpaasConfigBean));
        qNameBeans.add(createWorkSpaceId(mpaasConfigBean));
        qNameBeans.add(createClient_signature(mpaasConfigBean));
        qNameBeans.add(createAgent_Commonservice_Load(mpaasConfigBean));
        qNameBeans.add(createAgent_mobilegw_appid(mpaasConfigBean));
        qNameBeans.add(createAgent_mobilegw_rpcVersion(mpaasConfigBean));
        // This is the only entry that is optional: it is added only when createArtvcServerUrl
        // returns non-null, while the sixteen above are always added.
        QNameBean bean = createArtvcServerUrl(mpaasConfigBean);
        if (bean!=null) {
            qNameBeans.add(bean);
        }
        for (QNameBean qNameBean : qNameBeans) {
            // Each bean is applied to the application element by the superclass's
            // handleModifyElement.
            handleModifyElement(applicationRequest, qNameBean);
        }
    }
}
