/*
 * Sends a report to a remote log endpoint when a Gradle build fails, tagged with the app id and
 * the mPaaS baseline the project uses. Gradle calls buildFinished when the build ends. On failure,
 * it takes the baseline and version code from a com.mpaas.android baseline dependency in the given
 * configuration, or else from mpaas_packages.json in the root project. The values go into a
 * ReportContent, whose log() line is gzipped by zip and posted with OkHttp. A successful build, or
 * one where no baseline can be worked out, sends nothing.
 */
package com.alipay.android.mpaas.listener;

import com.alipay.android.mpaas.report.ReportContent;
import com.android.alipay.dependency.apollo.bean.ComponentsBundles;
import com.mpaas.mdk.framework.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.io.FileUtils;
import org.gradle.BuildListener;
import org.gradle.BuildResult;
import org.gradle.api.Project;
import org.gradle.api.artifacts.Configuration;
import org.gradle.api.artifacts.Dependency;
import org.gradle.api.artifacts.DependencySet;
import org.gradle.api.initialization.Settings;
import org.gradle.api.invocation.Gradle;
import org.jetbrains.annotations.NotNull;

public class MPBuildListener implements BuildListener {
    private static final String GZIP_MIME_TYPE = "application/gzip";
    private static final String MPAAS_PLUGIN_VERSION = "2.4.2";
    private static final String REPORT_URL= "https://log-gateway.example:443/loggw/logUpload.do";
    /**
     * One client per listener instance, reused for the single upload each failed build makes.
     */
    private OkHttpClient httpClient;
    private String appId;
    /**
     * Held until the build ends; its dependencies are read only inside buildFinished, not when the
     * listener is constructed.
     */
    private Configuration compileClasspath;

    /**
     * Only buildFinished does any work; this and the other empty callbacks exist because
     * BuildListener requires them.
     */
    @Override
    public void beforeSettings(Settings settings) {

    }

    @Override
    public void settingsEvaluated(Settings settings) {

    }

    @Override
    public void projectsLoaded(Gradle gradle) {

    }

    @Override
    public void projectsEvaluated(Gradle gradle) {

    }

    /**
     * appId goes into every report unchanged; configuration is searched for the baseline
     * dependency.
     */
    public MPBuildListener(String appId, final Configuration configuration) {
        this.httpClient = new OkHttpClient();
        this.appId = appId;
        this.compileClasspath = configuration;
    }

    @Override
    public void buildStarted(Gradle gradle) {

    }

    @Override
    public void buildFinished(BuildResult buildResult) {
        Throwable error = buildResult.getFailure();
        // A null failure means the build succeeded, so nothing is reported.
        if (error == null) {
            return;
        }
        // getAllDependencies also covers dependencies inherited from configurations this one
        // extends, so a baseline declared in a parent configuration is found too.
        DependencySet dependencies = compileClasspath.getAllDependencies();
        Optional<Dependency> baselineOptional = dependencies.stream().filter(dependency -> {
            String group = dependency.getGroup();
            String name = dependency.getName();
            // Group must match exactly and the name only by prefix, so both "mpaas-baseline" and
            // "mpaas-baseline-<something>" qualify; the first match in iteration order wins.
            return "com.mpaas.android".equals(group) && name.startsWith("mpaas-baseline");
        }).findFirst();
        String baseline = "";
        // Fallback version code, kept when parsing below fails after the baseline has already been
        // assigned.
        Integer versionCode = 1;
        if (!baselineOptional.isPresent()) {
            try {
                Project rootProject = buildResult.getGradle().getRootProject();
                // Resolved against the root project directory, not the project that registered the
                // listener.
                File baselineFile = rootProject.file("mpaas_packages.json");
                String content = FileUtils.readFileToString(baselineFile, StandardCharsets.UTF_8);
                // An empty file ends the method without a report.
                if (StringUtils.isEmpty(content)) {
                    return;
                }
                ComponentsBundles componentsBundles = ComponentsBundles.form(content);
                baseline = componentsBundles.getBaseLine();
                // A missing or unreadable file lands in the empty catch, leaving baseline "" so
                // the check below returns.
                versionCode = componentsBundles.getVersionCode();
            } catch (IOException e) {
            }
        } else {
            String baselineVersion = baselineOptional.get().getVersion();
            String baselineName = baselineOptional.get().getName();
            try {
                if (!"mpaas-baseline".equals(baselineName)) {
                    // the artifact name carries the baseline, the version is the version code
                    baseline = baselineName.substring("mpaas-baseline".length() + 1);
                    versionCode = Integer.parseInt(baselineVersion);
                } else {
                    // the version is "<baseline>-<versionCode>"
                    String[] verArr = baselineVersion.split("-");
                    // E.g. version "abc-3" gives baseline "abc" and version code 3; with no dash,
                    // verArr[1] throws after baseline is set, so the report still goes out with
                    // version code 1.
                    baseline = verArr[0];
                    versionCode = Integer.parseInt(verArr[1]);
                }
            } catch (Exception e) {
            }
        }
        // Every path that found no baseline ends here without sending anything.
        if (StringUtils.isEmpty(baseline)) {
            return;
        }
        ReportContent reportContent = new ReportContent();
        reportContent.setAppId(appId);
        reportContent.setPluginVersion(MPAAS_PLUGIN_VERSION);
        reportContent.setBaseline(baseline);
        reportContent.setVersionCode(versionCode.toString());
        // Built once and gzipped below; the timestamps inside are taken at this call.
        final String message = reportContent.log();

        // The system property mpaas.report.url, when set, replaces the built-in endpoint.
        Request request = new Request.Builder()
                .url(System.getProperty("mpaas.report.url", REPORT_URL))
                .post(RequestBody.create(MediaType.parse(GZIP_MIME_TYPE), zip(message)))
                .build();
        try {
            // This is a blocking call inside buildFinished; the response is closed unread. Only
            // IOException is caught, so network failures do not show up in the build output.
            httpClient.newCall(request).execute().close();
        } catch (IOException e) {
        }
    }

    @NotNull
    private static byte[] zip(final String data) {
        // Null or empty input gives an empty body instead of a gzip stream.
        if (StringUtils.isEmpty(data)) {
            return new byte[0];
        }

        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            try (GZIPOutputStream gos = new GZIPOutputStream(bos)) {
                gos.write(data.getBytes(StandardCharsets.UTF_8));
                // finish() writes the gzip trailer before the bytes are copied out; without it the
                // array would be a truncated stream.
                gos.finish();
                gos.flush();
                return bos.toByteArray();
            }
        } catch (IOException ioe) {
            // A write failure also yields an empty body, so the request is still sent.
            return new byte[0];
        }
    }
}
