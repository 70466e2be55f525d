/*
 * Builds one comma-separated log record for a build-error event, which MPBuildListener gzips and
 * uploads. Callers fill in the app id, plugin version, baseline and version code through setters,
 * then call log(). log() lays out a fixed order of fields: mostly "-" placeholders, plus two
 * timestamps taken at call time, a workspace id, the spm id and one info field holding key-value
 * pairs. Any field whose setter is not called keeps its placeholder default.
 */
package com.alipay.android.mpaas.report;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportContent {
    /**
     * Millisecond-precision pattern shared by every instance; timestamp() formats the current time
     * with it.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * These defaults reach info() and the spm field whenever the matching setter is not called.
     */
    private String spmId = "ideBuildErrorAndroid";
    private String pkgId = "com.mpaas.test";
    private String appId = "YOUR_APP_ID";
    private String baseline ="0";
    private String versionCode = "0";
    /**
     * No default: if unset, log() appends the text "null" in the plugin-version field.
     */
    private String pluginVersion;

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public void setBaseline(String baseline) {
        this.baseline = baseline;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String timestamp() {
        // Read fresh on each call, and log() calls this twice, so the two timestamp fields can
        // differ by a few milliseconds.
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    public String log() {
        // Every field, the last included, is followed by a comma, giving 51 fields and a trailing
        // ","; consumers rely on position, so inserting or removing an append shifts every later
        // field.
        StringBuffer buffer = new StringBuffer();
        buffer.append("D-VM").append(",");
        buffer.append(timestamp()).append(",");
        buffer.append(workspace()).append(",");
        buffer.append(getPluginVersion()).append(",");
        buffer.append(loggingVersion()).append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("event").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append(spmId()).append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("0").append(",");
        buffer.append(timestamp()).append(",");
        buffer.append("-").append(",");
        buffer.append(info()).append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        buffer.append("-").append(",");
        return buffer.toString();
    }

    private String info() {
        // Caret-joined so the four pairs stay inside one comma field, e.g.
        // "pkgId=com.mpaas.test^appId=A^baseline=abc^version_code=3"; values are inserted as-is.
        return String.format("pkgId=%s^appId=%s^baseline=%s^version_code=%s", pkgId, appId, baseline, versionCode);
    }

    private String channel() {
        return "-";
    }

    private String spmId() {
        return spmId;
    }

    private String workspace() {
        // With the fixed id this always yields "YOUR_MAS_APP_ID_ANDROID-default".
        return masAppId() + "_ANDROID-default";
    }

    private String masAppId() {
        return "YOUR_MAS_APP_ID";
    }

    private String loggingVersion() {
        return "2";
    }
}
