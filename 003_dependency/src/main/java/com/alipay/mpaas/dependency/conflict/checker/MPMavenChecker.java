/*
 * Loads conflict rules from JSON files parsed into Shift objects, wraps each rule in a
 * ConfigChecker and runs every checker against a map of dependency elements. Rules come from jar
 * resources listed by conflictsCheck, or from the source tree when DEBUG is set. A separate
 * singleton map collects coordinates reported through addGradleCoordinate and merges repeat
 * sightings of one coordinate into one element with several locations. That map is exposed through
 * getGradleCoordinates and emptied by clear.
 */
package com.alipay.mpaas.dependency.conflict.checker;

import com.alibaba.fastjson.JSON;
import com.alipay.mpaas.dependency.conflict.bean.DependencyCheckElement;
import com.alipay.mpaas.dependency.conflict.bean.IGradleCoordinate;
import com.alipay.mpaas.dependency.conflict.bean.Shift;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckGradleCoordinate;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckLocation;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckResult;
import com.android.alipay.test.TestHome;
import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.MdkEnv;
import com.mpaas.mdk.framework.utils.JarResourcesUtils;
import com.mpaas.mdk.framework.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class MPMavenChecker {
    private static final String TAG = MPMavenChecker.class.getName();
    // 为 true 时从源码目录读取检查配置，否则从 jar 资源读取
    public boolean DEBUG = false;
    /**
     * Keyed by the coordinate's hashCode, which covers only group, artifact and revision.
     */
    private HashMap<Integer, DependencyCheckElement> mGradleCoordinates = new HashMap<>();

    public HashMap<Integer, DependencyCheckElement> getGradleCoordinates() {
        return mGradleCoordinates;
    }

    private MPMavenChecker() {

    }

    /**
     * Created eagerly, so every getInstance caller shares the same map and DEBUG flag.
     */
    private static MPMavenChecker instance = new MPMavenChecker();

    public static MPMavenChecker getInstance() {
        return instance;
    }

    //校验冲突结果
    public ArrayList<CheckResult> check(HashMap<Integer, DependencyCheckElement> gradleCoordinates, boolean insideProject) {
        ArrayList<Shift> shifts = Lists.newArrayList();
        if (DEBUG) {
            shifts.addAll(debug());
        } else {
            shifts.addAll(release(insideProject));
        }
        List<IChecker> checkerList = new ArrayList<>();
        for (Shift shift : shifts) {
            checkerList.add(ConfigChecker.create(shift));
        }
        ArrayList<CheckResult> list = Lists.newArrayList();
        for (IChecker iChecker : checkerList) {
            list.add(iChecker.check(gradleCoordinates));
        }
        return list;
    }

    private ArrayList<Shift> release(boolean insideProject) {
        final ArrayList<Shift> shifts = Lists.newArrayList();
        final List<String> strings = conflictsCheck(insideProject);
        for (String string : strings) {
            // Each resource is read as UTF-8; empty or unreadable content gives a null Shift,
            // which is skipped.
            InputStream in = JarResourcesUtils.getInputStreamFromResources(MPMavenChecker.class, string);
            String content = tryReadInputStream(in);
            final Shift shift = transStringToShift(content);
            if (shift == null) {
                continue;
            }
            shifts.add(shift);
        }
        return shifts;
    }

    /**
     * Reads as UTF-8 and closes the stream. Returns null on an IOException instead of throwing.
     */
    private String tryReadInputStream(InputStream in) {
        try (InputStream stream = in) {
            return IOUtils.toString(stream, Charsets.UTF_8.name());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private ArrayList<Shift> debug() {
        final ArrayList<Shift> shifts = Lists.newArrayList();
        final File[] files = checkFiles();
        // Parses every file in the directory without filtering by name or extension.
        for (File file : files) {
            final Shift shift = transFileToShift(file.getPath());
            if (shift != null) {
                shifts.add(shift);
            }
        }
        return shifts;
    }

    /**
     * Reads from the source tree under TestHome.home(). A missing directory gives an empty array,
     * since debug() needs a non-null one.
     */
    private File[] checkFiles() {
        Path path = Paths.get(TestHome.home(), "services", "conflict", "src", "main", "resources", "conflict_checkers");
        File[] files = path.toFile().listFiles();
        return files == null ? new File[0] : files;
    }

    public static void main(String[] args) {
        // Uses its own instance rather than the singleton and turns DEBUG on, so rules come from
        // the source tree.
        MPMavenChecker mpMavenChecker = new MPMavenChecker();
        mpMavenChecker.DEBUG = true;
        final File[] checkFiles = mpMavenChecker.checkFiles();
        for (File checkFile : checkFiles) {
            System.out.println(checkFile);
        }
        List<String> dependencies = new ArrayList<>();
        dependencies.add("com.android.support:appcompat-v7:27.1.1");
        dependencies.add("com.android.support:support-v4:27.1.1");
        dependencies.add("com.alipay.android.phone.thirdparty:androidsupport-build:1.0.0");
        HashMap<Integer, DependencyCheckElement> gradleCoordinates = new HashMap<>();
        for (String dependency : dependencies) {
            DependencyCheckElement dependencyCheckElement = DependencyCheckElement.create(CheckGradleCoordinate.form(dependency));
            // Keyed here by the element's hashCode, whereas addGradleCoordinate keys by the
            // coordinate's hashCode.
            gradleCoordinates.put(dependencyCheckElement.hashCode(), dependencyCheckElement);
        }
        // With DEBUG on, the insideProject flag is ignored because debug() loads every file.
        final ArrayList<CheckResult> check = mpMavenChecker.check(gradleCoordinates, false);
        System.out.println(Arrays.deepToString(check.toArray()));
    }

    public void addGradleCoordinate(IGradleCoordinate gradleCoordinate, CheckLocation checkLocation) {
        // Logs the coordinate as pretty JSON at debug level before merging it.
        MdkEnv.INSTANCE.getLogger().d(TAG, JSON.toJSONString(gradleCoordinate, true));
        // The same group:artifact:revision reported from two files creates one element with
        // location A on the first call, then gains location B on the second.
        DependencyCheckElement dependencyCheckElement = mGradleCoordinates.get(gradleCoordinate.hashCode());
        if (dependencyCheckElement == null) {
            mGradleCoordinates.putIfAbsent(gradleCoordinate.hashCode(), new DependencyCheckElement().addLocation(checkLocation).setCoordinate(gradleCoordinate));
        } else {
            dependencyCheckElement.addLocation(checkLocation);
        }
    }

    public Shift transStringToShift(String content) {
        // Null or empty content returns null so callers can skip the rule.
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        return JSON.parseObject(content, Shift.class);
    }

    public List<String> conflictsCheck(boolean insideProject) {
        ArrayList<String> checkFiles = Lists.newArrayList();
        checkFiles.add("conflict_checkers/fastjson.json");
        checkFiles.add("conflict_checkers/okio.json");
        // insideProject true loads only the fastjson and okio rules; false adds the support and
        // appcompat rules, four files in all.
        if (!insideProject) {
            checkFiles.add("conflict_checkers/supprot_check.json");
            checkFiles.add("conflict_checkers/appcompat.json");
        }
        return checkFiles;
    }

    public Shift transFileToShift(String path) {
        String shiftStr = "";
        try {
            // Uses the platform default charset, unlike the UTF-8 used for jar resources. On
            // IOException shiftStr stays "", so null is returned.
            shiftStr = FileUtils.readFileToString(new File(path), Charset.defaultCharset().toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(shiftStr)) {
            return null;
        }
        return JSON.parseObject(shiftStr, Shift.class);
    }

    public void clear() {
        // Empties the shared singleton map, which otherwise keeps coordinates from earlier
        // collections.
        mGradleCoordinates.clear();
    }
}
