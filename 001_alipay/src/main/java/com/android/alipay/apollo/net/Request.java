package com.android.alipay.apollo.net;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class Request {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The body of a GET of the url, or null when the request fails or the answer is not a
     * success.
     */
    public static String tryRequest(String url) {
        try (Response response = client.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
