/*
 * Helpers that turn a key into its ${key} placeholder and strip .ft from a template path's file
 * name.
 */
package com.alipay.mpaas.codegen.tempelate;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class TemplateConverter {

  public static String converter(String key) {
    return "${" + key + "}";
  }

  public static String fileName(String templatePath) {
    Path fileName = Paths.get(templatePath).getFileName();
    File file = fileName.toFile();

    // 字符替换
    return file.toString().replace(".ft", "");
  }
}
