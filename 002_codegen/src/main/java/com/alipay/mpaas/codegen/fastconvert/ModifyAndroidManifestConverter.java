/*
 * Rewrites an Android project's manifest in place so that the app starts through a fixed launcher
 * application class and carries a set of meta-data entries and a launcher activity built from an
 * MpaasConfigBean. convert finds the main project's manifest, parses it with dom4j and sets the
 * application element's namespaced name attribute. It then wraps that element in an
 * ApplicationRequest. initManifestObjects builds one QNameBean description per entry and hands
 * each one, in list order, to a ModfiedOrAddedInterceptor bound to that single request. The whole
 * document is written back over the same file only after every bean has been handled.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.alipay.mpaas.codegen.modify.ApplicationRequest;
import com.alipay.mpaas.codegen.modify.ModfiedOrAddedInterceptor;
import com.alipay.mpaas.codegen.modify.bean.QNameBean;
import com.alipay.mpaas.codegen.utils.XmlQNameUtils;
import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.MdkEnv;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;
import com.mpaas.mdk.framework.utils.AndroidPlugins;
import com.mpaas.mdk.framework.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Every builder and hook is protected, so a subclass can replace a single entry, the launcher
 * class or the manifest lookup without changing convert.
 */
public class ModifyAndroidManifestConverter implements IConverter {
    /**
     * The full class name serves as the tag for each debug log call in convert.
     */
    private static final String TAG = ModifyAndroidManifestConverter.class.getName();
    /**
     * Returns true on every path that completes. Any lookup, parse or I/O failure propagates as an
     * exception rather than a false result.
     */
    @Override
    public boolean convert(MpaasConfigBean context, IFastConvertProvider iFastConvertProvider) throws Exception {
        String path = iFastConvertProvider.mainProject();
        MdkEnv.INSTANCE.getLogger().d(TAG, path);
        File manifestFile = findAndroidManifest(path);
        // getAbsolutePath is called on the result straight away, so findAndroidManifest has to
        // return a non-null File.
        MdkEnv.INSTANCE.getLogger().d(TAG, "convert" + manifestFile.getAbsolutePath());
        SAXReader xmlReader = new SAXReader();
        // do not resolve external entities or DTDs while parsing the manifest
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document;
        // Parsing finishes and the input stream closes inside this block, before the
        // FileOutputStream below opens the same file. Opening the output first would truncate the
        // manifest to zero bytes before it could be read.
        try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(manifestFile), Charsets.UTF_8.displayName())) {
            document = xmlReader.read(inputStreamReader);
        }
        Element root = document.getRootElement();
        // dom4j's element returns the first child named application, or null if there is none. A
        // manifest without one fails with a NullPointerException inside modifyApplication.
        Element application = root.element("application");
        // The launcher class is set before any entries are applied, on the same in-memory element.
        modifyApplication(application);
        MdkEnv.INSTANCE.getLogger().d(TAG, "convert modifyApplication");

        // Every entry goes through this one request, so all of them act on the same application
        // element and the same document that is written out afterwards.
        ApplicationRequest applicationRequest = new ApplicationRequest(application);
        initManifestObjects(context, applicationRequest);
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(manifestFile), Charsets.UTF_8.displayName())) {
            // These settings reformat the whole manifest, not only the changed parts. Text is
            // trimmed, nested elements are indented and a newline follows the XML declaration, so
            // the file's original layout is lost.
            OutputFormat outputFormat = new OutputFormat();
            outputFormat.setNewlines(true);
            outputFormat.setNewLineAfterDeclaration(true);
            outputFormat.setTrimText(true);
            outputFormat.setIndent(true);// 美化格式
            XMLWriter xmlWriter = new XMLWriter(outputStreamWriter, outputFormat);
            xmlWriter.write(document);
            // The XMLWriter itself is never closed, so this flush pushes its buffered output into
            // the OutputStreamWriter before try-with-resources closes that writer and the file.
            xmlWriter.flush();
        }
        MdkEnv.INSTANCE.getLogger().d(TAG, "XMLWriter flush");

        return true;
    }

    /**
     * Builds every entry description first and applies them afterwards. The document is not
     * changed until handleModifyElement runs for each bean.
     */
    protected void initManifestObjects(MpaasConfigBean mpaasConfigBean, ApplicationRequest applicationRequest) {
        // Twenty entries are built on every call, in this fixed order, which is also the order
        // they are applied. Lists.newArrayList returns a growable ArrayList, which lets the
        // optional entry be appended below.
        ArrayList<QNameBean> objects = Lists.newArrayList(
                create_agent_application(mpaasConfigBean),
                create_agent_activity(mpaasConfigBean),
                create_agent_activity_layout(mpaasConfigBean),
                createMpaasApi(mpaasConfigBean),
                createMobileGw(mpaasConfigBean),
                createAppkey(mpaasConfigBean),
                createAppSecret(mpaasConfigBean),
                createPushGw(mpaasConfigBean),
                createPushGwPort(mpaasConfigBean),
                createPushId(mpaasConfigBean),
                createLoggingGw(mpaasConfigBean),
                createLoggingPubkey(mpaasConfigBean),
                createSyncport(mpaasConfigBean),
                createSyncserver(mpaasConfigBean),
                createWorkSpaceId(mpaasConfigBean),
                createClient_signature(mpaasConfigBean),
                createAgent_Commonservice_Load(mpaasConfigBean),
                createAgent_mobilegw_appid(mpaasConfigBean),
                createAgent_mobilegw_rpcVersion(mpaasConfigBean),
                createQuinoxLauncherActivity(mpaasConfigBean));

        // The artvc entry is optional. createArtvcServerUrl returns null when no server is
        // configured, and the check keeps that null out of the list.
        QNameBean qNameBean = createArtvcServerUrl(mpaasConfigBean);
        if (qNameBean != null) {
            objects.add(qNameBean);
        }

        for (QNameBean request : objects) {
            handleModifyElement(applicationRequest, request);
        }
    }

    /**
     * dom4j's addAttribute overwrites an attribute that has the same QName, so the project's
     * existing application name, if any, is replaced by the fixed launcher class.
     */
    protected void modifyApplication(Element application) {
        application.addAttribute(createQuinoxLauncher(), "com.alipay.mobile.quinox.LauncherApplication");
    }

    /**
     * A new QName is built on each call, with local name "name" in the namespace from
     * XmlQNameUtils. This makes it a namespaced attribute, distinct from a plain unqualified name
     * attribute.
     */
    protected QName createQuinoxLauncher() {
        return new QName("name", XmlQNameUtils.createAndroidNameSpace());
    }

    /**
     * Describes the entry-point activity. The intent-filter holding the MAIN action and the
     * LAUNCHER category is what marks an activity as the app's launch target on Android.
     */
    protected QNameBean createQuinoxLauncherActivity(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "com.alipay.mobile.quinox.LauncherActivity");
        attrs.put("configChanges", "orientation|keyboardHidden|navigation");
        attrs.put("screenOrientation", "portrait");
        attrs.put("windowSoftInputMode", "stateAlwaysHidden");
        QNameBean activity = QNameBean.create("activity").setAttributes(QNameBean.createAndroidAttributes(attrs));

        QNameBean intentFilter = QNameBean.create("intent-filter");

        HashMap<String, String> actionSet = new HashMap<String, String>();
        actionSet.put("name", "android.intent.action.MAIN");
        HashMap<String, String> categorySet = new HashMap<String, String>();
        categorySet.put("name", "android.intent.category.LAUNCHER");

        // setAttributes returns the bean, which allows create and setAttributes to be chained.
        // Children are added by mutating the list from getSubQNameBean, so the tree is built
        // bottom-up: the action and category go into the filter, then the filter goes into the
        // activity.
        intentFilter.getSubQNameBean().add(QNameBean.create("action").setAttributes(QNameBean.createAndroidAttributes(actionSet)));
        intentFilter.getSubQNameBean().add(QNameBean.create("category").setAttributes(QNameBean.createAndroidAttributes(categorySet)));

        activity.getSubQNameBean().add(intentFilter);

        return activity;
    }

    protected ModfiedOrAddedInterceptor handleModifyElement(ApplicationRequest applicationRequest, QNameBean qNameBean) {
        // A fresh interceptor is created for each bean, but all of them are bound to the same
        // request. The result of setQNameBean is cast back to the concrete type before handle
        // runs. initManifestObjects ignores the returned interceptor.
        ModfiedOrAddedInterceptor modfiedOrAddedInterceptor = (ModfiedOrAddedInterceptor) new ModfiedOrAddedInterceptor(applicationRequest).setQNameBean(qNameBean);
        modfiedOrAddedInterceptor.handle(applicationRequest);
        return modfiedOrAddedInterceptor;
    }

    /**
     * <meta-data android:name="agent.application" android:value="${packageName}.MockLauncherApplicationAgent" />
     */
    protected QNameBean create_agent_application(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "agent.application");
        // For example, the package name com.example.app gives
        // com.example.app.MockLauncherApplicationAgent. A null package name is concatenated as the
        // text null.
        attrs.put("value", mpaasConfigBean.getPackageName() + ".MockLauncherApplicationAgent");

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="agent.activity" android:value="${packageName}.MockLauncherActivityAgent" />
     */
    protected QNameBean create_agent_activity(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "agent.activity");
        // Same derivation as agent.application with a different class suffix, so both agent class
        // names are placed under the app's own package name.
        attrs.put("value", mpaasConfigBean.getPackageName() + ".MockLauncherActivityAgent");

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="agent.activity.layout" android:value="init" />
     */
    protected QNameBean create_agent_activity_layout(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "agent.activity.layout");
        attrs.put("value", "init");

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    
    /**
     * <meta-data android:name="security_guard_auth_code" android:value="${mpaas.config.authCode}" />
     */
    protected QNameBean createAuthCode(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "security_guard_auth_code");
        attrs.put("value", mpaasConfigBean.getAuthCode());

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    protected QNameBean createMpaasApi(MpaasConfigBean mpaasConfigBean) {
        // Only describes a meta-data element as a QNameBean. The manifest changes only when
        // initManifestObjects passes the bean to handleModifyElement.
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "mpaasapi");
        // The value is copied straight from the config with no empty check, unlike
        // createArtvcServerUrl, so this entry is built whatever the value is.
        attrs.put("value", mpaasConfigBean.getMpaasapi());

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    protected QNameBean createMobileGw(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "mobilegw.url");
        // The key mobilegw.url takes its value from getRpcGW.
        attrs.put("value", mpaasConfigBean.getRpcGW());

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="appkey" android:value="${mpaas.config.appKey}" />
     */
    protected QNameBean createAppkey(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "appkey");
        attrs.put("value", mpaasConfigBean.getAppKey());

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    protected QNameBean createArtvcServerUrl(MpaasConfigBean mpaasConfigBean) {
        String mrtcServer = mpaasConfigBean.getMrtcserver();
        // A null or empty server returns null, and initManifestObjects then adds no entry. A value
        // such as host:port gives an artvc_ws_addr entry holding that text. Whitespace-only text
        // does not count as empty here.
        if (mrtcServer == null || mrtcServer.equals("")) {
            return null;
        }

        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "artvc_ws_addr");
        attrs.put("value", mrtcServer);

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="AppSecret" android:value="" />
     */
    protected QNameBean createAppSecret(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "AppSecret");
        attrs.put("value", "");

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="rome.push.gw" android:value="${pushGW}" />
     */
    protected QNameBean createPushGw(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "rome.push.gw");
        attrs.put("value", mpaasConfigBean.getPushGW());

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="rome.push.port" android:value="${pushPort}" />
     */
    protected QNameBean createPushGwPort(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "rome.push.port");
        attrs.put("value", mpaasConfigBean.getPushPort());

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="ALIPUSH_APPID" android:value="${appId}-${workspaceId}"/>
     */
    protected QNameBean createPushId(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "ALIPUSH_APPID");
        // For example, app id ABC and workspace id dev give ABC-dev. There are no null checks, so
        // a missing part appears as the text null, as in ABC-null.
        attrs.put("value", mpaasConfigBean.getAppId() + "-" + mpaasConfigBean.getWorkspaceId());

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="logging.gateway" android:value="${logGW}" />
     */
    protected QNameBean createLoggingGw(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "logging.gateway");
        attrs.put("value", mpaasConfigBean.getLogGW());

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="setting.logging.encryption.pubkey" android:value="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpffOiYcozIfgIiaOPWsmfktv7Sl/9Af3mIgYz7vkTXoGq4iMN+t5BLV6KjddVEI/9oLtAYV8qx7FhFrUoi3smcYfX35ETPUiHi1gLizeXKVSRYhIm2kiDF5lGfDgcS7uJZvmKjbdYy/RphnH+WQvQyeEH+4rjYSkdhIRE2W52BwIDAQAB" />
     */
    protected QNameBean createLoggingPubkey(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "setting.logging.encryption.pubkey");
        // A fixed literal that is not read from the config, so every project gets the same value.
        attrs.put("value", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpffOiYcozIfgIiaOPWsmfktv7Sl/9Af3mIgYz7vkTXoGq4iMN+t5BLV6KjddVEI/9oLtAYV8qx7FhFrUoi3smcYfX35ETPUiHi1gLizeXKVSRYhIm2kiDF5lGfDgcS7uJZvmKjbdYy/RphnH+WQvQyeEH+4rjYSkdhIRE2W52BwIDAQAB");

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="syncserver" android:value="${syncServer}" />
     */
    protected QNameBean createSyncserver(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "syncserver");
        attrs.put("value", mpaasConfigBean.getSyncserver());

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="syncport" android:value="${syncPort}" />
     */
    protected QNameBean createSyncport(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "syncport");
        // In the list built by initManifestObjects, syncport is applied before syncserver.
        attrs.put("value", mpaasConfigBean.getSyncport());

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="workspaceId" android:value="${workspaceId}" />
     */
    protected QNameBean createWorkSpaceId(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "workspaceId");
        // The workspace id passes through workspaceId, so the value written here can differ from
        // the raw config value. createPushId uses the raw id instead.
        attrs.put("value", workspaceId(mpaasConfigBean.getWorkspaceId()));

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    // ids starting with a digit are prefixed with "\0" so they stay strings in the manifest
    private String workspaceId(String workspaceId) {
        if (StringUtils.isStartByDigital(workspaceId)) {
            // The Java literal is two characters, a backslash followed by 0. For example, 123abc
            // becomes \0123abc in the manifest text, while abc123 is returned unchanged.
            return "\\0" + workspaceId;
        }
        return workspaceId;
    }

    /**
     * <meta-data android:name="client_signature" android:value="" />
     */
    protected QNameBean createClient_signature(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "client_signature");
        attrs.put("value", "");

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="agent.commonservice.load" android:value=""/>
     */
    protected QNameBean createAgent_Commonservice_Load(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "agent.commonservice.load");
        attrs.put("value", "");

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="mobilegw.appid" android:value="${appId}"/>
     */
    protected QNameBean createAgent_mobilegw_appid(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "mobilegw.appid");
        // The raw app id, without the workspace suffix that createPushId adds.
        attrs.put("value", mpaasConfigBean.getAppId());

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    /**
     * <meta-data android:name="mobilegw.rpcVersion" android:value="V2"/>
     */
    protected QNameBean createAgent_mobilegw_rpcVersion(MpaasConfigBean mpaasConfigBean) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("name", "mobilegw.rpcVersion");
        attrs.put("value", "V2");

        QNameBean qNameBean = QNameBean.create("meta-data")
                .setAttributes(QNameBean.createAndroidAttributes(attrs));

        return qNameBean;
    }

    protected File findAndroidManifest(String projectName) throws IOException {
        // Receives the mainProject path from convert, despite the parameter's name. The whole
        // lookup is delegated to AndroidPlugins.
        return AndroidPlugins.findAndroidManifest(projectName);
    }
}
