package com.android.alipay.baseline.apollo;

public class BaseLineUpdateTaskFactory {

    /**
     * A task that fetches baselines from the catalogue at /baselines/{baseline}.
     */
    public static IBaseLineUpdateTask create(String baseline, DefaultFetcher fetcher) {
        return version -> fetcher.fetch("/baselines/" + version);
    }
}
