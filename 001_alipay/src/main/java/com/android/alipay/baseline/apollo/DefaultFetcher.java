package com.android.alipay.baseline.apollo;

import com.android.alipay.apollo.net.Request;

import java.io.IOException;

/**
 * Reads the baseline catalogue. Its base address is the system property mpaas.baseline.url.
 */
public class DefaultFetcher {
    public static final String BASELINE_URL_PROPERTY = "mpaas.baseline.url";
    public static final String DEFAULT_BASELINE_URL = "https://baseline-catalogue.example/mpaas";

    public String baseUrl() {
        return System.getProperty(BASELINE_URL_PROPERTY, DEFAULT_BASELINE_URL);
    }

    /**
     * The body at the base address plus path; IOException when the catalogue does not answer it.
     */
    public String fetch(String path) throws IOException {
        String url = baseUrl() + path;
        String body = Request.tryRequest(url);
        if (body == null) {
            throw new IOException("baseline catalogue gave no answer for " + url);
        }
        return body;
    }
}
