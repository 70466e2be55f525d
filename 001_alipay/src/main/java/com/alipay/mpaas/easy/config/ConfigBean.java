/*
 * Holds the string values read from the config file as a plain JavaBean, and converts them to
 * MpaasConfigBean through a fastjson round trip, so the two types are linked only by matching
 * property names.
 */
package com.alipay.mpaas.easy.config;

import com.alibaba.fastjson.JSON;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

/**
 * @Description:  对config文件的bean化
 **/
public class ConfigBean {
    /**
     * Every field is a String, ports included; MPManifestTask requires appId, appKey, packageName
     * and workspaceId to be non-empty, and the gateway, port and sync server values to be
     * non-null.
     */
    private String appId;
    private String appKey;
    /**
     * Base64 text that MPYWGenerateTask decodes into an image file; when it is empty that task
     * writes nothing.
     */
    private String base64Code;
    private String packageName;
    private String rootPath;
    private String workspaceId;
    private String rpcGW;
    private String mpaasapi;
    private String pushGW;
    private String pushPort;
    private String logGW;
    private String syncport;
    private String syncserver;
    /**
     * Optional: the manifest converter adds an entry for it only when it is non-empty.
     */
    private String mrtcserver;
    /**
     * Optional: the manifest converter uses it only when it is non-empty and escapes it like the
     * appId, and MPYWGenerateTask appends it to the image file name.
     */
    private String authCode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getBase64Code() {
        return base64Code;
    }

    public void setBase64Code(String base64Code) {
        this.base64Code = base64Code;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getRpcGW() {
        return rpcGW;
    }

    public void setRpcGW(String rpcGW) {
        this.rpcGW = rpcGW;
    }

    public String getMpaasapi() {
        return mpaasapi;
    }

    public void setMpaasapi(String mpaasapi) {
        this.mpaasapi = mpaasapi;
    }

    public String getPushGW() {
        return pushGW;
    }

    public void setPushGW(String pushGW) {
        this.pushGW = pushGW;
    }

    public String getPushPort() {
        return pushPort;
    }

    public void setPushPort(String pushPort) {
        this.pushPort = pushPort;
    }

    public String getLogGW() {
        return logGW;
    }

    public void setLogGW(String logGW) {
        this.logGW = logGW;
    }

    public String getSyncport() {
        return syncport;
    }

    public void setSyncport(String syncport) {
        this.syncport = syncport;
    }

    public String getSyncserver() {
        return syncserver;
    }

    public void setSyncserver(String syncserver) {
        this.syncserver = syncserver;
    }

    public String getMrtcserver() {
        return mrtcserver;
    }

    public void setMrtcserver(String mrtcserver) {
        this.mrtcserver = mrtcserver;
    }
    public String getAuthCode() {
        return authCode;
    }
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }


    /**
     * Serializes the bean to JSON through its getters and parses that JSON as MpaasConfigBean, so
     * a value survives only where MpaasConfigBean has a property of the same name; renaming a
     * getter here drops that value without any error.
     */
    public static MpaasConfigBean convert(ConfigBean bean){
        // By fastjson's default, null fields are left out of the JSON, so the matching target
        // properties keep whatever values MpaasConfigBean starts with.
        String json = JSON.toJSONString(bean);
        return JSON.parseObject(json, MpaasConfigBean.class);
    }
}
