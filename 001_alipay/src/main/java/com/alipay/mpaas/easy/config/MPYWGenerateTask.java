/*
 * Gradle task that decodes the config's base64Code and writes the bytes as a .jpg file under
 * intermediateDir/drawable; it does nothing when bean or intermediateDir is null or when
 * base64Code is empty.
 */
package com.alipay.mpaas.easy.config;

import com.mpaas.mdk.framework.utils.StringUtils;
import com.mpaas.mdk.framework.utils.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.TaskAction;

/**
 * @Description: 解码
 **/
public class MPYWGenerateTask extends DefaultTask {
    public ConfigBean bean;
    public File intermediateDir;
    @TaskAction
    public void executeTask() {
        getProject().getLogger().debug("start genearate yw1222.jpg");
        if(bean == null){
            return;
        }
        if(intermediateDir == null ){
            return;
        }
        if(StringUtils.isEmpty(bean.getBase64Code())){
            return;
        }
        String authCode = bean.getAuthCode();
        // Example: with no authCode the file is yw_1222.jpg; with authCode abc it is
        // yw_1222_abc.jpg.
        String fileName  = StringUtils.isEmpty(authCode) ?  "yw_1222.jpg" : String.format("yw_1222_%s.jpg", authCode);
        Path yiwatermarkPath = Paths.get(intermediateDir.getAbsolutePath(), "drawable", fileName);

        File parentFile = yiwatermarkPath.getParent().toFile();
        // mkdirs also passes without error when the directory already exists.
        parentFile.mkdirs();
        byte[] decode = Base64.decode(bean.getBase64Code());
        try {
            // An existing file is replaced; an IOException is printed instead of thrown, so the
            // task still succeeds.
            FileUtils.writeByteArrayToFile(yiwatermarkPath.toFile(), decode, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
