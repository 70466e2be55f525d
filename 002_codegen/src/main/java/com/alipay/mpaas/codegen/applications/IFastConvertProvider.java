package com.alipay.mpaas.codegen.applications;

/**
 * Path strings for the target Android project; converters build their output files relative to
 * these folders.
 */
public interface IFastConvertProvider {

    /**
     * root project 目录
     */
    String rootProject();

    /**
     * 主app目录
     */
    String mainProject();

    /**
     * 主app src 目录
     */
    String mainJavaSourceFolder();

    /**
     * 主app资源目录,res
     */
    String mainResourceFolder();

    /***
     * 主app assets 目录
     */
    String mainAssetsFolder();

}
