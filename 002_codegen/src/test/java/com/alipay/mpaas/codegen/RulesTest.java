package com.alipay.mpaas.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alipay.mpaas.codegen.modify.AndroidApplicationRule;
import com.alipay.mpaas.codegen.tempelate.TemplateData;
import com.alipay.mpaas.codegen.tempelate.TemplateDescriptor;
import com.alipay.mpaas.codegen.tempelate.TemplateHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RulesTest {

    @Test
    public void applicationRuleReturnsApplicationName() {
        String manifest = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\">"
                + "<application android:allowBackup=\"true\" android:name=\"com.example.App\"/></manifest>";
        assertEquals("com.example.App", new AndroidApplicationRule().doRule(manifest));
        assertNull(new AndroidApplicationRule().doRule("<manifest"));
        assertEquals("com.example.App", new AndroidApplicationRule().doRule(manifest.replace("android:allowBackup=\"true\" ", "")));
        assertNull(new AndroidApplicationRule().doRule("<manifest/>"));
    }

    @Test
    public void templateHandlerFillsKeysAndRefusesBadData() {
        TemplateDescriptor template = new TemplateDescriptor("package ${PACKAGE_NAME};");
        assertEquals("package a.b;", new TemplateHandler(new TemplateData(Collections.singletonMap("PACKAGE_NAME", "a.b")), template).convert());
        assertNull(new TemplateHandler(new TemplateData(new HashMap<>()), template).convert());
        Map<String, String> two = new HashMap<>();
        two.put("PACKAGE_NAME", "a.b");
        two.put("NAME", "Main");
        assertNull(new TemplateHandler(new TemplateData(two), template).convert());
    }
}
