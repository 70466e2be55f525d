/*
 * Generates the source of `MetaInfoConfig`, the annotated `MetaInfoCfg` subclass that merges every
 * description source into one concurrent map on first use. The generated lazy init can first let
 * `ExtFrameworkMetaInfo` fill the map, depending on the builder flag. It then loads
 * `AptMetaInfoConfig` by name and copies each of its descriptions in through `insertDescription`.
 * Because of that order, a bundle's list holds the extension entries before the APT entries.
 */
package com.alipay.apollo.baseline.update.aar;

public class FrameworkMetaInfoCodeBuilder implements CodeBuilder {
    /**
     * Reports whether the generated init will call into `ExtFrameworkMetaInfo`.
     */
    public boolean isExtFrameworkMetaInfo() {
        return extFrameworkMetaInfo;
    }

    /**
     * Set to true only when `ExtFrameworkMetaInfo` is generated in the same package, because the
     * emitted line references that class directly. Returns this builder for chaining.
     */
    public FrameworkMetaInfoCodeBuilder setExtFrameworkMetaInfo(boolean extFrameworkMetaInfo) {
        this.extFrameworkMetaInfo = extFrameworkMetaInfo;
        return this;
    }

    /**
     * Defaults to false, which leaves the extension line out and makes the APT config the only
     * source.
     */
    private boolean extFrameworkMetaInfo = false;

    @Override
    public String build() {
        // The `extFrameworkMetaInfo(...)` result is spliced in before `insertAptMetaInfoConfig()`
        // and before `mInited` is set. `mInited` is flipped only after both steps, and both public
        // callers are synchronized, so a second call returns early. In the generated code, a
        // missing or non-instantiable `AptMetaInfoConfig` prints the exception and leaves the map
        // as it stands. A config with no descriptions, a null or empty map, or null lists is
        // skipped. `insertDescription` appends to an existing bundle list, so a bundle name
        // present in both sources keeps entries from each. `getDescriptions` returns fresh lists
        // in a fresh map on every call.
        return "package com.alipay.mobile.core.impl;\n" +
                "\n" +
                "\n" +
                "import java.util.Set;\n" +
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
                "@com.mpaas.mobile.metainfo.internal.MetaInfoPlugin\n" +
                "public class MetaInfoConfig extends MetaInfoCfg {\n" +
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
                "    private void initDescriptions() {\n" +
                "        if (mInited) {\n" +
                "            return;\n" +
                "        }\n" +
                extFrameworkMetaInfo(extFrameworkMetaInfo) +
                "        insertAptMetaInfoConfig();\n" +
                "        mInited = true;\n" +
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
                " public void insertAptMetaInfoConfig() {\n" +
                "        MetaInfoCfg aptMetaInfoConfig = null;\n" +
                "        try {\n" +
                "            Class<?> aClass = Class.forName(\"com.alipay.mobile.core.impl.AptMetaInfoConfig\");\n" +
                "            if (aClass == null) {\n" +
                "                return;\n" +
                "            }\n" +
                "            aptMetaInfoConfig = (MetaInfoCfg) aClass.newInstance();\n" +
                "        } catch (ClassNotFoundException e) {\n" +
                "            e.printStackTrace();\n" +
                "        } catch (IllegalAccessException e) {\n" +
                "            e.printStackTrace();\n" +
                "        } catch (InstantiationException e) {\n" +
                "            e.printStackTrace();\n" +
                "        }\n" +
                "        if (aptMetaInfoConfig==null){\n" +
                "            return;\n" +
                "        }\n" +
                "        if (!aptMetaInfoConfig.hasDescriptions()) {\n" +
                "            return;\n" +
                "        }\n" +
                "        Map<String, List<MicroDescription<?>>> descriptions = aptMetaInfoConfig.getDescriptions();\n" +
                "        if (descriptions == null || descriptions.isEmpty()) {\n" +
                "            return;\n" +
                "        }\n" +
                "        Set<Map.Entry<String, List<MicroDescription<?>>>> entries = descriptions.entrySet();\n" +
                "        for (Map.Entry<String, List<MicroDescription<?>>> entry : entries) {\n" +
                "            List<MicroDescription<?>> entryValue = entry.getValue();\n" +
                "            if (entryValue == null) {\n" +
                "                continue;\n" +
                "            }\n" +
                "            for (MicroDescription<?> microDescription : entryValue) {\n" +
                "                insertDescription(entry.getKey(), microDescription);\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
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
                "\n" +
                "}";
    }

    /**
     * Must equal the class name declared in the `build()` text.
     */
    @Override
    public String buildClassName() {
        return "MetaInfoConfig";
    }

    /**
     * Returns the single generated statement that feeds `ExtFrameworkMetaInfo` entries into this
     * instance's own map, or nothing.
     */
    public String extFrameworkMetaInfo(boolean extFrameworkMetaInfo) {
        if (extFrameworkMetaInfo) {
            // The statement ends in a newline and starts with eight spaces, so it lines up with
            // the surrounding generated method body.
            return "        new ExtFrameworkMetaInfo().initDescriptions(this.mDescriptionMap);\n";
        }
        // An empty string removes the statement entirely, so the generated init goes straight to
        // the APT step.
        return "";
    }

}
