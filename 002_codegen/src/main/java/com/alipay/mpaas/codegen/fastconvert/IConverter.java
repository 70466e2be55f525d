/*
 * Contract shared by every fast-convert step: it gets the config bean and the provider of project
 * paths, changes files, and reports the result as a boolean.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

public interface IConverter {
    /**
     * 执行文件资源之类的转换
     */
    boolean convert(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) throws Exception;
}
