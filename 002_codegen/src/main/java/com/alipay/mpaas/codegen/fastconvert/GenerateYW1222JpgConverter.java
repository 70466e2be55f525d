/*
 * Writes the image drawable/yw_1222.jpg into the main module's resource folder, decoded from the
 * Base64 text in the config bean. If that text is empty, it logs an error and returns false
 * without writing anything.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.mpaas.mdk.framework.MdkEnv;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;
import com.mpaas.mdk.framework.utils.Base64;
import com.mpaas.mdk.framework.utils.StringUtils;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;

public class GenerateYW1222JpgConverter implements IConverter {
    private static final String TAG = GenerateYW1222JpgConverter.class.getName();

    @Override
    public boolean convert(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) throws Exception {
        String base64Code = mpaasConfigBean.getBase64Code();
        if (StringUtils.isEmpty(base64Code)) {
            MdkEnv.INSTANCE.getLogger().e(TAG,"base64Code is empty");
            return false;
        }
        String mainResourceFolder = iFastConvertProvider.mainResourceFolder();
        Path path = Paths.get(mainResourceFolder, "drawable", "yw_1222.jpg");
        byte[] decode = Base64.decode(base64Code);
        // The false flag replaces the file instead of appending to it; missing parent folders are
        // created.
        FileUtils.writeByteArrayToFile(path.toFile(), decode, false);
        return true;
    }
}
