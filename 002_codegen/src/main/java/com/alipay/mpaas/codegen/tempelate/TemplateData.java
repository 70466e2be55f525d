/*
 * Map-backed template data whose methods all read the map given to the constructor; keys returns a
 * new list in the map's iteration order.
 */
package com.alipay.mpaas.codegen.tempelate;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class TemplateData implements ITemplateData {

  /**
   * The constructor replaces this empty map, so a null argument makes every method throw.
   */
  private Map<String, String> mPools = Maps.newHashMap();

  public TemplateData(Map<String, String> pools) {
    this.mPools = pools;
  }

  @Override
  public int length() {
    return mPools.size();
  }

  @Override
  public String value(String key) {
    return mPools.get(key);
  }

  @Override
  public List<String> keys() {
    return Lists.newArrayList(mPools.keySet());
  }
}
