/*
 * Opens a named resource through JarResourcesUtils relative to the ResourcesContext class and
 * returns its stream.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.context.IResourcesContext;
import com.mpaas.mdk.framework.utils.JarResourcesUtils;

import java.io.InputStream;

public class ResourcesContext implements IResourcesContext {

    @Override
    public InputStream getJarResourcesInputStream(String fileName) {
        return JarResourcesUtils.getInputStreamFromResources(ResourcesContext.class, fileName);
    }
}
