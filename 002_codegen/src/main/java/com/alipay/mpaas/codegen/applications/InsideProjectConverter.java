/*
 * Converts a project for the built-in setup by running three converters in a fixed order: Gradle
 * properties, then the module, then files added to the root project. The loop works like
 * ApplicationFastConvertMain.main: every step runs, results and exceptions are logged with the
 * step index, and the returned flag is true only when all steps return true.
 */
package com.alipay.mpaas.codegen.applications;

import com.alipay.mpaas.codegen.fastconvert.AddFileToRootProjectConverter;
import com.alipay.mpaas.codegen.fastconvert.IConverter;
import com.alipay.mpaas.codegen.fastconvert.InsideGradlePropertiesConverter;
import com.alipay.mpaas.codegen.fastconvert.InsideModuleConverter;
import com.alipay.mpaas.codegen.fastconvert.ResourcesContext;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.MdkEnv;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.util.ArrayList;

/**
 *
 * 内置 工程转化
 *
 *
 */
public class InsideProjectConverter {

    public static final String TAG = InsideProjectConverter.class.getName();

    public boolean process(MpaasConfigBean mpaasConfigBean, IFastConvertProvider convertProvider) {

        // Both arguments are required; a null argument throws before any converter runs.
        if(mpaasConfigBean == null || convertProvider == null){
            throw new IllegalStateException("provider or bean is null");
        }
        boolean checkResult = true;


        ArrayList<IConverter> converters = Lists.newArrayList();
        converters.add(new InsideGradlePropertiesConverter());
        converters.add(new InsideModuleConverter());
        converters.add(new AddFileToRootProjectConverter(new ResourcesContext()));

        int i = 0;
        for(IConverter converter : converters){
            try {
                boolean result = converter.convert(mpaasConfigBean,convertProvider);
                // A false result clears the flag but does not stop the remaining steps.
                checkResult &= result;
                MdkEnv.INSTANCE.getLogger().d(TAG,"step" + i + "result =" + result);

            }catch (Exception e){
                // Exceptions are logged by their message and count as a failed step.
                MdkEnv.INSTANCE.getLogger().d(TAG,("step" +i + " error:" + e.getMessage()));

                checkResult = false;
            }
            i++;
        }
        return checkResult;
    }

}
