/*
 * Emits the source of `ExtReflectFrameworkMetaInfo`, a static helper used by the generated
 * `ExtFrameworkMetaInfo`. `buildClass` resolves a class name with `Class.forName` and appends it
 * to a list. `initDescriptionsWithMapReflect` instantiates that class and passes the shared map to
 * its public `initDescriptionsWithMap(Map)`.
 */
package com.alipay.apollo.baseline.update.aar;

public class ExtReflectFrameworkMetaInfoCodeBuilder implements CodeBuilder {
    @Override
    public String build() {
        // Inside the generated code, an unknown class name prints a stack trace and is left out of
        // the list, so later steps only see classes that loaded. Any `Throwable` from the
        // reflective lookup, the no-argument construction or the invocation is logged with Android
        // `Log.e` and swallowed. A failing framework therefore skips only its own entries.
        return "package com.alipay.mobile.core.impl;\n" +
                "\n" +
                "import android.util.Log;\n" +
                "\n" +
                "import com.alipay.mobile.framework.MicroDescription;\n" +
                "\n" +
                "import java.lang.reflect.InvocationTargetException;\n" +
                "import java.lang.reflect.Method;\n" +
                "import java.util.ArrayList;\n" +
                "import java.util.List;\n" +
                "import java.util.Map;\n" +
                "\n" +
                "public class ExtReflectFrameworkMetaInfo {\n" +
                "    private final static String TAG = ExtReflectFrameworkMetaInfo.class.getName();\n" +
                "\n" +
                "    public static void initDescriptionsWithMapReflect(Class aClass, Map<String, List<MicroDescription<?>>> mDescriptionMap) {\n" +
                "        if (aClass == null || mDescriptionMap == null) {\n" +
                "            return;\n" +
                "        }\n" +
                "        try {\n" +
                "            Method initDescriptionsWithMap = aClass.getMethod(\"initDescriptionsWithMap\", new Class[]{Map.class});\n" +
                "            initDescriptionsWithMap.invoke(aClass.newInstance(), mDescriptionMap);\n" +
                "        } catch (Throwable throwable) {\n" +
                "            Log.e(TAG, \"initDescriptionsWithMap failed: \" + aClass.getName(), throwable);\n" +
                "        }\n" +
                "    }\n" +
                "\n" +
                "\n" +
                "    public static void buildClass(ArrayList<Class> objects, String className) {\n" +
                "        try {\n" +
                "            objects.add(Class.forName(className));\n" +
                "        } catch (ClassNotFoundException e) {\n" +
                "            e.printStackTrace();\n" +
                "        }\n" +
                "\n" +
                "    }\n" +
                "}\n";
    }

    /**
     * Must match the class name declared in the `build()` text.
     */
    @Override
    public String buildClassName() {
        return "ExtReflectFrameworkMetaInfo";
    }
}
