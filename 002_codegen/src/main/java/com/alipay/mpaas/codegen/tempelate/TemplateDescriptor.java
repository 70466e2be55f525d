/*
 * Holds template text and extracts placeholder names by regex, returning them in order of
 * appearance with duplicates kept; the path field is only stored and returned. The main method
 * prints the keys found in a sample Android activity template.
 */
package com.alipay.mpaas.codegen.tempelate;

import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateDescriptor implements ITemplateDescripor {

  /**
   * Group 1 captures one or more word characters between ${ and }, so ${PACKAGE_NAME} yields
   * PACKAGE_NAME while ${a.b} or ${} match nothing.
   */
  public static final String
    TEMPLATE_KEY_PATTERN
    = "\\$\\{((\\w)+)\\}";

  private String mTemplateDescriptorPath = null;

  private String template;

  public TemplateDescriptor(String template) {
    this.template = template;
  }

  public static void main(String[] args) {
    String activity =
      "package ${PACKAGE_NAME};\n\nimport android.app.Activity;\nimport android.os.Bundle;\n\n#parse(\"File Header.java\")\npublic class ${NAME} extends Activity {\n    @Override\n    public void onCreate(Bundle savedInstanceState) {\n        super.onCreate(savedInstanceState);\n    }\n}";
    // keys reads only its argument, so the descriptor's own template may be null here.
    TemplateDescriptor t = new TemplateDescriptor(null);
    // Prints PACKAGE_NAME then NAME; the #parse line has no ${...} and is skipped.
    List<String> keys = t.keys(activity);
    for (String key: keys) {
      System.out.println(key);
    }
  }

  @Override
  public String getTemplateDescriptorPath() {
    return this.mTemplateDescriptorPath;
  }

  @Override
  public void setTemplateDescriptorPath(String path) {
    this.mTemplateDescriptorPath = path;
  }

  @Override
  public String template() {
    return this.template;
  }

  @Override
  public List<String> keys(String template) {
    ArrayList<String> keys = Lists.newArrayList();

    // Input that StringUtils deems empty yields an empty, mutable list, never null.
    if (StringUtils.isEmpty(template)) {
      return keys;
    }

    Pattern pattern = Pattern.compile(TEMPLATE_KEY_PATTERN);
    Matcher matcher = pattern.matcher(template);
    while (matcher.find()) {
      String key = matcher.group(1);
      keys.add(key);
    }

    return keys;
  }

}
