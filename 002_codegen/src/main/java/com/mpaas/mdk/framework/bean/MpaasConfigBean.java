/*
 * Plain mutable holder for the config values. Every field is a string with a getter and a setter,
 * and nothing is validated. Any key missing from the file leaves its field null.
 */
package com.mpaas.mdk.framework.bean;

/**
 * The app's config as read from its <appId>-<workspace>-Android.config JSON file; the property
 * names are the file's keys.
 */
public class MpaasConfigBean {
    private String appId;
    private String appKey;
    /**
     * Kept as the base64 text read from the file; nothing here decodes it.
     */
    private String base64Code;
    private String packageName;
    /**
     * Not among the keys of the sample config the tests write, so it stays null unless set.
     */
    private String rootPath;
    private String workspaceId;
    private String rpcGW;
    private String mpaasapi;
    private String pushGW;
    /**
     * Ports are kept as text, such as "443", so any caller that needs a number must parse it.
     */
    private String pushPort;
    private String logGW;
    private String syncport;
    private String syncserver;
    /**
     * Not among the keys of the sample config the tests write either, so it stays null unless set.
     */
    private String mrtcserver;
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

    /**
     * Setters accept null or empty strings; deciding whether a value is usable is left to the
     * callers.
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
