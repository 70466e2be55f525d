/*
 * Passes an XML string to a rule's doRule and returns its result, after logging an error and
 * returning null when the XML is empty or the rule is null.
 */
package com.alipay.mpaas.codegen.modify;

import com.mpaas.mdk.framework.MdkEnv;
import com.mpaas.mdk.framework.utils.StringUtils;

public class XmlModifier implements IXmlModifier {

  private static final String TAG = XmlModifier.class.getName();

  public static void main(String[] args) {
    String xml = "";

    IModifyRules rules = null;
    XmlModifier xmlModifier = new XmlModifier();
    String modify = xmlModifier.modify(xml, rules);

  }

  private String mModifierStr;

  private String modify(String xml, IModifyRules rule) {
    if (StringUtils.isEmpty(xml)) {
      MdkEnv.INSTANCE.getLogger().e(TAG, "xml is empty");
      return null;
    }
    // Checked after the XML, so an empty XML is reported first even when the rule is also null.
    if (rule == null) {
      MdkEnv.INSTANCE.getLogger().e(TAG, "IModifyRules is empty");
      return null;
    }

    return rule.doRule(xml);
  }
}
