package com.alipay.mpaas.codegen.context;

import java.io.InputStream;

/**
 * @Description 用于获取插件内部的资源
 */
public interface IResourcesContext {
    /**
     *
     * @param fileName
     * 资源路径
     * @return 资源的输入流
     */
    InputStream getJarResourcesInputStream(String fileName);
}
