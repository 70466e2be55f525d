/*
 * Key-value source for template placeholders: its size, keys and the value for each key.
 */
package com.alipay.mpaas.codegen.tempelate;

import java.util.List;

public interface ITemplateData {

  int length();
  String value(String key);

  List<String> keys();
}
