/*
 * Fills a descriptor's template with values from template data. It first checks that both are
 * present, the data is non-empty, and the template has at least as many placeholder occurrences as
 * the data has keys. Each ${key} is then replaced with its value; any failed check logs an error
 * and returns null.
 */
package com.alipay.mpaas.codegen.tempelate;

import com.mpaas.mdk.framework.MdkEnv;

import java.util.List;

/**
 * 模版转换器
 *
 */
public class TemplateHandler {

  private static final String TAG = TemplateHandler.class.getName();
  private ITemplateData templateData;
  private ITemplateDescripor descriptor;

  public TemplateHandler(ITemplateData templateData, ITemplateDescripor descriptor) {
    this.templateData = templateData;
    this.descriptor = descriptor;
  }

  public String convert() {

    if (templateData == null) {
      MdkEnv.INSTANCE.getLogger().e(TAG, "templateData is null");
      return null;
    }

    if (descriptor == null) {
      MdkEnv.INSTANCE.getLogger().e(TAG, "descripor is null");
      return null;
    }

    int length = templateData.length();
    if (length == 0) {
      MdkEnv.INSTANCE.getLogger().e(TAG, "templateData is empty");
      return null;
    }

    String template = descriptor.template();
    List<String> keys = descriptor.keys(template);
    // Compares counts only, and keys counts repeated placeholders, so data with keys A and B
    // passes against a template using ${A} twice and no ${B}: 2 is not less than 2, and B is then
    // simply not found.
    if (keys.size() < length) {
      MdkEnv.INSTANCE.getLogger().e(TAG, "templateData key is less than descripor ");
      return null;
    }

    List<String> dataKeys = templateData.keys();
    for (String key : dataKeys) {
      String placeholder = TemplateConverter.converter(key);
      // Replaces every occurrence literally; a null value from the data makes replace throw.
      template = template.replace(placeholder, templateData.value(key));
    }

    return template;
  }

}
