/*
 * Generates the Java source of an `ExtFrameworkMetaInfo` class that extends `MetaInfoCfg` and
 * gathers micro descriptions from a configured list of framework classes. The generated class
 * fills a concurrent map lazily on the first `hasDescriptions` or `getDescriptions` call. The fill
 * step loads each listed class through `ExtReflectFrameworkMetaInfo.buildClass` and reflectively
 * calls its `initDescriptionsWithMap`. That helper class is emitted by
 * `ExtReflectFrameworkMetaInfoCodeBuilder` into the same package, so both sources must be produced
 * together. `FrameworkMetaInfoCodeBuilder` can emit a call to this class's public
 * `initDescriptions(Map)` so that its entries are merged into `MetaInfoConfig`.
 */
package com.alipay.apollo.baseline.update.aar;

import java.util.ArrayList;
import java.util.List;

public class ExtFrameworkMetaInfoCodeBuilder implements CodeBuilder {
    /**
     * Fully qualified class names to embed in the generated `metaInfosClassName` body, in list
     * order; starts empty, so an untouched builder produces a class whose description map stays
     * empty.
     */
    private List<String> frameworks = new ArrayList<>();

    public List<String> getFrameworks() {
        return frameworks;
    }

    /**
     * Stores the caller's list reference as given and returns this builder for chaining; a null
     * list is accepted and yields no framework lines.
     */
    public ExtFrameworkMetaInfoCodeBuilder setFrameworks(List<String> frameworks) {
        this.frameworks = frameworks;
        return this;
    }

    @Override
    public String build() {
        // Returns the whole source as one string, splicing `buildFrameworks()` into the body of
        // `metaInfosClassName`. At runtime the generated `getDescriptions` builds a fresh map with
        // new lists on every call, so callers cannot change the internal map through it.
        // `initDescriptions` runs only until `mInited` is set, and both public entry points are
        // synchronized, so the reflective fill happens once per instance.
        return "package com.alipay.mobile.core.impl;\n" +
                "\n" +
                "\n" +
                "import com.alipay.mobile.framework.MetaInfoCfg;\n" +
                "import com.alipay.mobile.framework.MicroDescription;\n" +
                "\n" +
                "import java.util.ArrayList;\n" +
                "import java.util.List;\n" +
                "import java.util.Map;\n" +
                "import java.util.concurrent.ConcurrentHashMap;\n" +
                "\n" +
                "/**\n" +
                " * Created by jdoe on 2018/8/2.\n" +
                " */\n" +
                "public class ExtFrameworkMetaInfo extends MetaInfoCfg {\n" +
                "\n" +
                "    private boolean mInited = false;\n" +
                "    private final Map<String, List<MicroDescription<?>>> mDescriptionMap = new ConcurrentHashMap<>();\n" +
                "\n" +
                "    @Override\n" +
                "    public synchronized boolean hasDescriptions() {\n" +
                "        initDescriptions();\n" +
                "        if (mDescriptionMap.size() > 0) {\n" +
                "            return true;\n" +
                "        }\n" +
                "        return false;\n" +
                "    }\n" +
                "\n" +
                "    @Override\n" +
                "    public synchronized Map<String, List<MicroDescription<?>>> getDescriptions() {\n" +
                "        initDescriptions();\n" +
                "        Map<String, List<MicroDescription<?>>> rMap = new ConcurrentHashMap<>();\n" +
                "        for (Map.Entry<String, List<MicroDescription<?>>> entry : mDescriptionMap.entrySet()) {\n" +
                "            String bundleName = entry.getKey();\n" +
                "            List<MicroDescription<?>> descriptions = entry.getValue();\n" +
                "            if (bundleName == null || bundleName.length() < 0 || descriptions == null || descriptions.size() < 0) {\n" +
                "                continue;\n" +
                "            }\n" +
                "            List<MicroDescription<?>> currentDescriptions = rMap.get(bundleName);\n" +
                "            if (currentDescriptions == null) {\n" +
                "                currentDescriptions = new ArrayList<>();\n" +
                "            }\n" +
                "            currentDescriptions.addAll(descriptions);\n" +
                "            rMap.put(bundleName, currentDescriptions);\n" +
                "        }\n" +
                "        return rMap;\n" +
                "    }\n" +
                "\n" +
                "    public String getRegion() {\n" +
                "        return \"CN\";\n" +
                "    }\n" +
                "\n" +
                "    private void insertDescription(String bundleName, MicroDescription<?> description) {\n" +
                "        if (bundleName == null || bundleName.length() < 0 || description == null) {\n" +
                "            return;\n" +
                "        }\n" +
                "        List<MicroDescription<?>> descriptionList = null;\n" +
                "        descriptionList = mDescriptionMap.get(bundleName);\n" +
                "        if (descriptionList == null) {\n" +
                "            descriptionList = new ArrayList<>();\n" +
                "            mDescriptionMap.put(bundleName, descriptionList);\n" +
                "        }\n" +
                "        descriptionList.add(description);\n" +
                "    }\n" +
                "\n" +
                "    private void initDescriptions() {\n" +
                "        if (mInited) {\n" +
                "            return;\n" +
                "        }\n" +
                "        initDescriptions(mDescriptionMap);\n" +
                "        mInited = true;\n" +
                "    }\n" +
                "\n" +
                "    public void initDescriptions(Map<String, List<MicroDescription<?>>> mDescriptionMap) {\n" +
                "        for (Class  aClass : metaInfosClassName()) {\n" +
                "            initDescriptionsWithMapReflect(aClass,mDescriptionMap);\n" +
                "        }\n" +
                "    }\n" +
                "\n" +
                "    private void initDescriptionsWithMapReflect(Class aClass, Map<String, List<MicroDescription<?>>> mDescriptionMap) {\n" +
                "        if (aClass==null||mDescriptionMap==null){\n" +
                "            return;\n" +
                "        }\n" +
                "        ExtReflectFrameworkMetaInfo.initDescriptionsWithMapReflect(aClass,mDescriptionMap);\n" +
                "    }\n" +
                "\n" +
                "    private List<Class> metaInfosClassName() {\n" +
                "        ArrayList<Class> objects = new ArrayList<>();\n" +
                buildFrameworks() +
                "\n" +
                "        return objects;\n" +
                "    }\n" +
                "\n" +
                "\n" +
                "}";
    }

    /**
     * Produces one generated statement per framework name. For example, `["a.b.C", "d.E"]` yields
     * two lines, `ExtReflectFrameworkMetaInfo.buildClass(objects,"a.b.C");` and
     * `ExtReflectFrameworkMetaInfo.buildClass(objects,"d.E");`.
     */
    private String buildFrameworks() {
        StringBuilder builder = new StringBuilder();
        // A null list is skipped, which leaves `metaInfosClassName` returning an empty list in the
        // generated code.
        if (frameworks != null) {
            for (String framework : frameworks) {
                builder.append("                      ");
                builder.append("ExtReflectFrameworkMetaInfo.buildClass(");
                builder.append("objects");builder.append(",");
                // The name is copied verbatim between quotes with no escaping, so it must be a
                // plain class name with no quote or backslash, or the generated source will not
                // compile.
                builder.append("\"");builder.append(framework);builder.append("\"");
                builder.append(")");builder.append(";");
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Must match the class name declared inside the text returned by `build()`.
     */
    @Override
    public String buildClassName() {
        return "ExtFrameworkMetaInfo";
    }


}
