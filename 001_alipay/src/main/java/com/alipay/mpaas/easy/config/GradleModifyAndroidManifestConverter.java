/*
 * Rewrites an Android manifest file in place with meta-data entries built from an MpaasConfigBean.
 * convert parses the file given to setManifest with dom4j, passes its application element to
 * initManifestObjects as an ApplicationRequest, and then writes the whole document back to the
 * same file. initManifestObjects builds one QNameBean per config value with inherited create
 * helpers, escapes those whose values may start with a digit, and applies each one through
 * handleModifyElement in list order. The aaptEscape flag, set before convert, chooses the escape
 * prefix.
 */
package com.alipay.mpaas.easy.config;

import com.alibaba.fastjson.JSON;
import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.alipay.mpaas.codegen.fastconvert.ModifyAndroidManifestConverter;
import com.alipay.mpaas.codegen.modify.ApplicationRequest;
import com.alipay.mpaas.codegen.modify.bean.AttributeBean;
import com.alipay.mpaas.codegen.modify.bean.QNameBean;
import com.mpaas.mdk.framework.utils.StringUtils;
import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.MdkEnv;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import com.alipay.apollo.baseline.util.TextUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.gradle.api.Project;

public class GradleModifyAndroidManifestConverter extends ModifyAndroidManifestConverter {
    private static final String TAG = GradleModifyAndroidManifestConverter.class.getName();
    private Project project;
    /**
     * File that convert reads and then overwrites; it stays null until setManifest is called, and
     * convert dereferences it at once.
     */
    private File manifest;
    /**
     * Chooses the prefix in appendExtrasEscape: true writes a backslash followed by a zero, false
     * a bare backslash.
     */
    private boolean aaptEscape = true;
    private boolean mNotQuinoxModeInject = false;


    public GradleModifyAndroidManifestConverter(Project project) {
        this.project = project;
    }

    /**
     * List order is the order in which elements are applied to the application element; the
     * optional authCode and mrtcserver entries come last and are added only when their values are
     * non-empty.
     */
    protected void initManifestObjects(MpaasConfigBean mpaasConfigBean, ApplicationRequest application) {
        ArrayList<QNameBean> qNameBeans = Lists.newArrayList();
        QNameBean  agent_mobilegw_appid = createAgent_mobilegw_appid(mpaasConfigBean);
        // Escaping changes the bean's attributes in place, so it must happen before the loop below
        // applies the bean.
        appendExtrasEscape(agent_mobilegw_appid);
        qNameBeans.add(agent_mobilegw_appid);
        // These beans are added unescaped, so their values are written exactly as the create
        // helpers return them.
        qNameBeans.add(createAppkey(mpaasConfigBean));
        qNameBeans.add(createWorkSpaceId(mpaasConfigBean));
        qNameBeans.add(createMobileGw(mpaasConfigBean));
        qNameBeans.add(createMpaasApi(mpaasConfigBean));
        qNameBeans.add(createPushGw(mpaasConfigBean));
        qNameBeans.add(createPushGwPort(mpaasConfigBean));
        qNameBeans.add(createPushId(mpaasConfigBean));
        qNameBeans.add(createLoggingGw(mpaasConfigBean));
        qNameBeans.add(createSyncport(mpaasConfigBean));
        qNameBeans.add(createSyncserver(mpaasConfigBean));
        qNameBeans.add(createLoggingPubkey(mpaasConfigBean));
        qNameBeans.add(createAppSecret(mpaasConfigBean));
        qNameBeans.add(createAgent_mobilegw_rpcVersion(mpaasConfigBean));
        String authCode = mpaasConfigBean.getAuthCode();
        if(!TextUtils.isEmpty(authCode)){
            QNameBean agent_mobilegw_authcode = createAuthCode(mpaasConfigBean);
            appendExtrasEscape(agent_mobilegw_authcode);
            qNameBeans.add(agent_mobilegw_authcode);
        }
        String  artvcServerAddress = mpaasConfigBean.getMrtcserver();
        if(!TextUtils.isEmpty(artvcServerAddress)) {
            QNameBean agent_mobilegw_artvcserver = createArtvcServerUrl(mpaasConfigBean);
            qNameBeans.add(agent_mobilegw_artvcserver);
        }

        // A NullPointerException from one bean is rethrown with that bean's name attribute; for
        // example, a null value under name X reports "Config File Attr: X is Null!".
        for (QNameBean qNameBean : qNameBeans) {
            try {
                handleModifyElement(application, qNameBean);
            } catch (NullPointerException e) {
                // report which config attribute was missing
                List<AttributeBean> attributeBeans = qNameBean.getAttributes();
                for (AttributeBean attributeBean : attributeBeans) {
                    String key = attributeBean.getKey();
                    if (key.equals("name")) {
                        throw new NullPointerException(String.format("Config File Attr: %s is Null!", attributeBean.getValue()));
                    }
                }
            }
        }
    }

    /**
     * Describes a meta-data element whose attributes, built through
     * QNameBean.createAndroidAttributes, are name not_quinox_mode and value true.
     */
    private QNameBean create_not_quinox_mode() {
        HashMap<String, String> attr = new HashMap<String, String>();
        attr.put("name", "not_quinox_mode");
        attr.put("value", "true");
        QNameBean notQuinoxModeBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attr));
        return notQuinoxModeBean;
    }

    /**
     * Escapes "value" attributes that start with a digit.
     */
    private void appendExtrasEscape(QNameBean qNameBean) {
        // Only attributes keyed value are checked; name and any other attributes are left as they
        // are.
        List<AttributeBean> attributeBeans = qNameBean.getAttributes();
        for (AttributeBean attributeBean : attributeBeans) {
            if (attributeBean.getKey().equals("value")) {
                String value = attributeBean.getValue();
                if (StringUtils.isStartByDigital(value)) {
                    // Example: a value 12ab becomes \012ab when aaptEscape is true and \12ab when
                    // it is false; a value starting with a letter is unchanged.
                    if(!aaptEscape){
                        attributeBean.setValue(String.format("\\%s", value));
                    }else{
                        attributeBean.setValue(String.format("\\0%s", value));
                    }
                }

            }
        }
    }

    public boolean convert(MpaasConfigBean bean, IFastConvertProvider provider) throws Exception {
        File manifest = getAndroidManifest();
        MdkEnv.INSTANCE.getLogger().d(TAG,"convert" +manifest.getAbsolutePath());
        // External general entities, external parameter entities and external DTD loading are
        // switched off, so parsing reads only the manifest's own content.
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document;
        // The input is closed before the same file is reopened for writing below.
        try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(manifest), Charsets.UTF_8.displayName())) {
            document = reader.read(inputStreamReader);
        }
        Element root = document.getRootElement();
        // dom4j returns the first child named application, or null when the manifest has none.
        Element application = root.element("application");
        ApplicationRequest applicationRequest = new ApplicationRequest(application);
        initManifestObjects(bean, applicationRequest);

        // Opening this stream truncates the manifest at once, so from here on the parsed document
        // in memory is the only copy of its content.
        FileOutputStream os = new FileOutputStream(manifest);
        OutputStreamWriter pw = new OutputStreamWriter(os, Charsets.UTF_8.displayName());
        // Output is re-indented and its text trimmed, so the rewritten file's whitespace and
        // layout differ from the input even where no entry changed.
        OutputFormat format = new OutputFormat();
        format.setNewlines(true);
        format.setNewLineAfterDeclaration(true);
        format.setTrimText(true);
        format.setIndent(true);
        XMLWriter writer = new XMLWriter(pw, format);
        writer.write(document);
        writer.flush();
        // Closing the XMLWriter also closes the stream writer and the file stream beneath it.
        writer.close();

        MdkEnv.INSTANCE.getLogger().d(TAG,"XMLWriter flush");
        return true;
    }

    public File getManifest() {
        return manifest;
    }

    public GradleModifyAndroidManifestConverter setManifest(File manifest) {
        this.manifest = manifest;
        return this;
    }

    private File getAndroidManifest() {
        return manifest;
    }

    /**
     * Runs one conversion outside Gradle with a null project and fixed local paths, parsing the
     * config JSON, read in the platform default charset, directly into MpaasConfigBean.
     */
    public static void main(String[] args) throws Exception {
        GradleModifyAndroidManifestConverter converter = new GradleModifyAndroidManifestConverter(null);
        converter.setManifest(new File("/Users/developer/Desktop/MyApplication19Launcher/app/src/main/AndroidManifest.xml"));
        String s = FileUtils.readFileToString(new File("/Users/developer/mpaas_code/dependcychecker/gradle_plugin/test/APPID-default-Android.config"), Charset.defaultCharset().displayName());
        MpaasConfigBean parse = JSON.parseObject(s, MpaasConfigBean.class);
        converter.convert(parse, null);


    }

    /**
     * Setters return this so that calls can be chained, as MPManifestTask does.
     */
    public GradleModifyAndroidManifestConverter setAaptEscape(boolean aaptEscape) {
        this.aaptEscape = aaptEscape;
        return this;
    }


    public GradleModifyAndroidManifestConverter setNotQuinoxModeInject(boolean notQuinoxModeInject) {
        this.mNotQuinoxModeInject = notQuinoxModeInject;
        return this;
    }

    public boolean getNotQuinoxModeInject() {
        return this.mNotQuinoxModeInject;
    }
}
