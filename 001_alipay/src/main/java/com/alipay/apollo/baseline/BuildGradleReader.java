/*
 * Reads a build script path into its lines, returning an empty list for an empty path or when
 * reading fails.
 */
package com.alipay.apollo.baseline;

import com.alipay.apollo.baseline.util.TextUtils;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class BuildGradleReader {


    public static List<String> read(String buildGradle) {


        if (TextUtils.isEmpty(buildGradle)) {
            return Lists.newArrayList();
        }
        try {
            // This FileUtils overload decodes with the platform default charset.
            return FileUtils.readLines(new File(buildGradle));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Lists.newArrayList();
    }
}
