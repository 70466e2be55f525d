/*
 * Describes a template: its text, a stored path, and the placeholder keys found in given text.
 */
package com.alipay.mpaas.codegen.tempelate;

import java.util.List;

public interface ITemplateDescripor {

  String getTemplateDescriptorPath();

  void setTemplateDescriptorPath(String path);

  String template();

  List<String> keys(String template);
}
