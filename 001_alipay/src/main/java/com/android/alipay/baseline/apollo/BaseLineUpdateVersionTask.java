package com.android.alipay.baseline.apollo;

import com.alibaba.fastjson.JSON;
import com.android.alipay.baseline.apollo.bean.BaseLineUpdateVersions;

import java.io.IOException;

/**
 * Fetches the list of baselines from the catalogue at /baselines.
 */
public class BaseLineUpdateVersionTask {

    public BaseLineUpdateVersions fetch() throws IOException {
        return JSON.parseObject(new DefaultFetcher().fetch("/baselines"), BaseLineUpdateVersions.class);
    }
}
