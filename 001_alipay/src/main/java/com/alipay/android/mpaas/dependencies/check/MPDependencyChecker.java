/*
 * Listens for Gradle dependency resolution. After each configuration resolves, it records that
 * configuration's dependency edges in a DependencyAnalyzer. It then runs the so, AAR, jar and
 * Maven conflict rules against a project environment built from the injected collectors. All
 * setters must be called before resolution, because afterResolve reads the bundle, so, jar and AAR
 * collectors without null checks. For each conflicting artifact, the analyzer's paths are narrowed
 * to those ending at a first-level dependency, printed as an indented chain and recorded as parent
 * nodes on the result. The results are then written as pretty JSON to conflicts.json in the
 * working directory.
 */
package com.alipay.android.mpaas.dependencies.check;

import com.alibaba.fastjson.JSON;
import com.alipay.android.mpaas.dependencies.Artifact;
import com.alipay.android.mpaas.dependencies.ArtifactVersion;
import com.alipay.android.mpaas.dependencies.Dependency;
import com.alipay.android.mpaas.dependencies.DependencyAnalyzer;
import com.alipay.android.mpaas.dependencies.Node;
import com.alipay.mpaas.dependencies.MPSoDependencies;
import com.alipay.mpaas.dependency.conflict.bean.DependencyCheckElement;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckGradleCoordinate;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckResult;
import com.alipay.mpaas.dependency.conflict.project.IProjectEnv;
import com.alipay.mpaas.dependency.conflict.rules.AARRules;
import com.alipay.mpaas.dependency.conflict.rules.ICheckRules;
import com.alipay.mpaas.dependency.conflict.rules.JarRules;
import com.alipay.mpaas.dependency.conflict.rules.MavenRules;
import com.alipay.mpaas.dependency.conflict.rules.SoRules;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.mpaas.mdk.framework.MdkEnv;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.gradle.api.artifacts.DependencyResolutionListener;
import org.gradle.api.artifacts.ResolvableDependencies;
import org.gradle.api.artifacts.result.DependencyResult;
import org.gradle.api.artifacts.result.ResolutionResult;
import org.gradle.api.artifacts.result.ResolvedComponentResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MPDependencyChecker implements DependencyResolutionListener {

    /**
     * Group id of the synthetic from-node that registerDependencies creates for a project or
     * configuration; isRootNode and printNode test for it.
     */
    private static final String GRADLE_PROJECT = "gradle.project";

    private final DependencyAnalyzer dependencyAnalyzer;

    private final String projectName;

    private final String exceptionMessageAddendum;

    private MPaaSBundleDependencies bundleDependencies;

    private MPSoDependencies mpSoDependencies;

    private MPJarDependencies mJarDependencies;

    private MPAARDependencies mMPAARDependencies;

    private static final String TAG = MPDependencyChecker.class.getName();

    /**
     * Artifacts whose paths are reported. The list starts empty, so until
     * setFirstLevelDependencies supplies one, no paths are printed or recorded as parents. It must
     * not be set to null, since filterByFirstLevel streams it.
     */
    private List<Artifact> firstLevelDependencies = new ArrayList<>();

    /**
     * Logs one dependency edge per line, indented by depth, then recurses along getChild so that a
     * whole path prints as a chain. Returns the depth of the last node. With depth 1 the prefix is
     * a bar followed by three spaces; with depth 2 it is "|  |   ".
     */
    private static int printNode(int depth, @Nonnull Node n) {
        StringBuilder prefix = new StringBuilder();
        for(int z = 0; z < depth; z++) {
            prefix.append("|").append("  ");
        }
        prefix.append(" ");

        Dependency dep = n.getDependency();

        //if the parent dependency is from a task dep
        if(GRADLE_PROJECT.equals(n.getDependency().getFromArtifactVersion().getGroupId())) {
            String fromRef = dep.getFromArtifactVersion().getGradleRef().replace(GRADLE_PROJECT, "");
            String toRef = simplifyKnownGroupIds(dep.getToArtifact().getGradleRef());

            logger.warn(prefix.toString() + fromRef + " task/module dep -> " + toRef + "@"
                    + dep.getToArtifactVersionString());
        } else {
            String fromRef = simplifyKnownGroupIds(dep.getFromArtifactVersion().getGradleRef());
            String toRef = simplifyKnownGroupIds(dep.getToArtifact().getGradleRef());

            logger.warn(prefix.toString() + fromRef + " library depends -> " + toRef + "@"
                    + dep.getToArtifactVersionString());
        }

        // Recursion stops at the first node without a child, so a chain of three nodes printed
        // from depth 1 returns 3.
        if(n.getChild() != null) {
            return printNode(depth + 1, n.getChild());
        }
        return depth;
    }

    /**
     * True when the edge starts at a synthetic project node built by registerDependencies rather
     * than at a library.
     */
    public static boolean isRootNode(@Nonnull Node n) {
        return GRADLE_PROJECT.equals(n.getDependency().getFromArtifactVersion().getGroupId());
    }

    public static boolean isRootNode(@Nonnull Dependency dependency) {
        return GRADLE_PROJECT.equals(dependency.getFromArtifactVersion().getGroupId());
    }

    /**
     * Returns the reference unchanged; both printNode branches pass their references through it
     * before logging.
     */
    private static String simplifyKnownGroupIds(@Nonnull String inputString) {
        return inputString;
    }

    /**
     * The analyzer receives every parsed edge and is later queried for paths; projectName becomes
     * part of each synthetic from-node id.
     */
    public MPDependencyChecker(@Nonnull final DependencyAnalyzer dependencyAnalyzer,
                               @Nonnull final String projectName,
                               @Nullable final String exceptionMessageAddendum) {
        this.dependencyAnalyzer = dependencyAnalyzer;
        this.exceptionMessageAddendum = exceptionMessageAddendum;
        this.projectName = projectName;
    }

    /**
     * Builds a new list of the four rule sets on each call, in the order so, AAR, jar, Maven;
     * checkResults concatenates their results in that same order.
     */
    public static ArrayList<ICheckRules> getCheckRules() {
        ArrayList<ICheckRules> checkRules = Lists.newArrayList();

        checkRules.add(new SoRules());

        checkRules.add(new AARRules());

        checkRules.add(new JarRules());

        checkRules.add(new MavenRules());
        return checkRules;
    }

    public MPDependencyChecker setJarDependencies(MPJarDependencies jarDependencies) {
        this.mJarDependencies = jarDependencies;
        return this;
    }

    public MPDependencyChecker setMPAARDependencies(MPAARDependencies MPAARDependencies) {
        this.mMPAARDependencies = MPAARDependencies;
        return this;
    }

    /**
     * Turns every edge of the resolved graph into a Dependency registered with the analyzer. Edges
     * whose from or to string cannot be parsed, or that have no requested component, are skipped
     * rather than failing the build.
     */
    private void registerDependencies(@Nonnull ResolvableDependencies resolvableDependencies,
                                      @Nonnull String projectName,
                                      @Nonnull String taskName) {
        ResolutionResult resolutionResult = resolvableDependencies.getResolutionResult();
        for(DependencyResult depResult : resolutionResult.getAllDependencies()) {

            ArtifactVersion fromDep;

            // An edge with no source, or whose source has an empty display name, is attributed to
            // a synthetic node. For project "app" and configuration "debugCompileClasspath", the
            // id is "gradle.project:app-debugCompileClasspath:0.0.0".
            if(depResult.getFrom() == null || "".equals(depResult.getFrom().getId().getDisplayName())) {
                fromDep = ArtifactVersion.fromGradleRef(GRADLE_PROJECT + ":" + projectName + "-" + taskName + ":0.0.0");
            } else {
                String depFromString = "" + depResult.getFrom().getId().getDisplayName();
                // Project sources also get a synthetic node, with the subproject name appended.
                // For example, "project :lib" in app's releaseRuntimeClasspath becomes
                // "gradle.project:app-releaseRuntimeClasspath-lib:0.0.0".
                if(depFromString.startsWith("project ")) {
                    // "project :lib" splits to "lib" at index 1, and the root "project :" to "".
                    // For "project :a:b" only "a" is kept.
                    String depName = depFromString.split(":", -1)[1];
                    fromDep = ArtifactVersion.fromGradleRef(GRADLE_PROJECT + ":" + projectName + "-" + taskName + "-" + depName + ":0.0.0");

                } else {
                    try {
                        fromDep = ArtifactVersion.fromGradleRef(depFromString);
                    } catch(IllegalArgumentException iae) {
                        logger.info("Skipping misunderstood FROM dep string: " + depFromString);
                        continue;
                    }
                }
            }

            if(depResult.getRequested() == null) {
                continue;
            }

            // The string form of the requested selector is parsed the same way as a library
            // source.
            String toDepString = "" + depResult.getRequested();

            ArtifactVersion toDep;

            try {
                toDep = ArtifactVersion.fromGradleRef(toDepString);
            } catch(IllegalArgumentException iae) {
                logger.info("Skipping misunderstood TO dep string: " + toDepString);
                continue;
            }

            Dependency dependency = Dependency.fromArtifactVersions(fromDep, toDep);
            dependencyAnalyzer.registerDependency(dependency);
        }
    }

    private static Logger logger = LoggerFactory.getLogger(MPDependencyChecker.class);

    @Override
    public void beforeResolve(ResolvableDependencies resolvableDependencies) {
    }

    @Override
    public void afterResolve(ResolvableDependencies resolvableDependencies) {
        String taskName = resolvableDependencies.getName();
        logger.info("Registered task dependencies: " + projectName + ":" + taskName);


        // Registration is skipped when Gradle gives no resolution result or dependency set; edges
        // registered by earlier configurations stay in the analyzer.
        if(resolvableDependencies.getResolutionResult() != null
                && resolvableDependencies.getResolutionResult().getAllDependencies() != null) {
            registerDependencies(resolvableDependencies, projectName, taskName);
        }

        logger.info("Starting dependency analysis");

        ResolutionResult resolutionResult = resolvableDependencies.getResolutionResult();

        // Maps each resolved component whose id parses to its version. The map is keyed by
        // artifact, so a later component with the same artifact replaces an earlier one; ids that
        // do not parse are dropped.
        HashMap<Artifact, ArtifactVersion> resolvedVersions = new HashMap<>();
        for(ResolvedComponentResult resolvedComponentResult : resolutionResult.getAllComponents()) {
            ArtifactVersion version = ArtifactVersion.fromGradleRefOrNull(resolvedComponentResult.getId().toString());
            if(version != null) {
                resolvedVersions.put(version.getArtifact(), version);
            }
        }


        // If no component id parses, the method returns before any rule runs, so no report and no
        // conflicts.json are produced for this configuration.
        if(resolvedVersions.size() < 1) {
            logger.warn("resolvedVersions is empty");
            return;
        }

        // The analyzer's artifact keys, together with the bundle configuration's artifacts, become
        // the coordinates that the rules check.
        HashMap<Artifact, ArrayList<Dependency>> dependencies = dependencyAnalyzer.getDependencyManager().dependencies;

        List<ArtifactVersion> allBundleDependencies = bundleDependencies.getAllBundleDependencies();

        IProjectEnv instance = new MPGradleIProjectEnv()
                .setSoLists(mpSoDependencies.getAllSoFilesWithProject())
                .setJarFiles(mJarDependencies.getJars())
                .setAarFiles(mMPAARDependencies.getAARs())
                .setDependencies(gavs(dependencies, allBundleDependencies));

        // Absolute path of the working directory, ending in "."; conflicts.json is written there
        // whether or not conflicts were found.
        String conflictPath = new File(".").getAbsolutePath();
        ArrayList<CheckResult> results = doCheck(instance);
        boolean checkResult = handleCheckResult(results);
        if(checkResult) {
            log("no conflicts in your project");
        } else {
            log("there are some conflicts in your project");

            // Shared across all results, so each first-level artifact is printed only once. A
            // later result that reaches the same artifact neither prints it nor records it as a
            // parent node.
            List<Artifact> cachesNode = new ArrayList<>();
            for(CheckResult result : results) {
                for(DependencyCheckElement dependencyCheckElement : result.getConflictsNode()) {

                    // Conflicting elements are matched to analyzer paths by group and artifact
                    // only; the version plays no part.
                    Artifact artifact = Artifact.fromGa(dependencyCheckElement.getCoordinate().getGroupId(),dependencyCheckElement.getCoordinate().getArtifactId());

                    Collection<Node> paths = dependencyAnalyzer.getPaths(artifact);
                    List<Node> firstLevelPaths = filterByFirstLevel(paths);

                    // Both advice strings are logged once per conflicting element, even when none
                    // of its paths pass the first-level filter.
                    log(result.getAdvice_cn());
                    log(result.getAdvice());
                    for(Node path : firstLevelPaths) {
                        if(isHasBeenAdded(path.getDependency().getToArtifact(), cachesNode)) {
                            continue;
                        }
                        cachesNode.add(path.getDependency().getToArtifact());
                        printCutOff();
                        printNode(1, path);
                        printCutOff();
                        addParentNodeToResult(result, path);

                    }
                }
            }

        }
        writeConflicts(results, conflictPath);

    }

    /**
     * Adds the ga() value of the node's target to the result's parent list, returning early on any
     * null part and skipping values already present.
     */
    private void addParentNodeToResult(CheckResult result, Node node) {
        if(node == null) {
            return;
        }

        if(node.getDependency() == null) {
            return;
        }
        if(node.getDependency().getToArtifact()==null){
            return;
        }

        String ga = node.getDependency().getToArtifact().ga();
        if(!result.getConflictParentNodes().contains(ga)){
            result.getConflictParentNodes().add(ga);
        }


    }

    /**
     * Keeps distinct, non-null paths whose edge targets an artifact in firstLevelDependencies,
     * compared with Artifact.equals. An empty first-level list yields an empty result.
     */
    private List<Node> filterByFirstLevel(Collection<Node> paths) {
        return paths.stream()
                .distinct()
                .filter(node -> {
                    if(node == null
                            || node.getDependency() == null
                            || node.getDependency().getToArtifact() == null
                    ) {
                        return false;
                    }
                    return firstLevelDependencies.stream()
                            .anyMatch(artifact -> node.getDependency().getToArtifact().equals(artifact));
                })
                .collect(Collectors.toList());

    }

    private boolean isHasBeenAdded(Artifact artifact, List<Artifact> cachesNode) {
        return cachesNode.contains(artifact);

    }

    /**
     * Separator line made of 100 dashes, logged before and after each printed path.
     */
    private void printCutOff() {
        log(String.join("", Collections.nCopies(100, "-")));
    }

    /**
     * All report output is logged at warn level, while progress messages use info.
     */
    private void log(String s) {
        logger.warn(s);
    }

    /**
     * Builds the map the rules read from the environment: one element per artifact, first the
     * analyzer's keys and then each bundle artifact, keyed by the coordinate's hashCode. Versions
     * are dropped, and a later coordinate with the same hashCode replaces the earlier entry.
     */
    private HashMap<Integer, DependencyCheckElement> gavs(HashMap<Artifact, ArrayList<Dependency>> dependencies,
                                                          List<ArtifactVersion> allBundleDependencies) {
        HashMap<Integer, DependencyCheckElement> hashMap = new HashMap<>();

        List<Artifact> artifacts = dependencies.keySet().stream()
                .distinct()
                .collect(Collectors.toList());

        artifacts.addAll(allBundleDependencies.stream()
                .map(artifactVersion -> artifactVersion.getArtifact())
                .collect(Collectors.toList()));

        for(Artifact artifact : artifacts) {
            CheckGradleCoordinate.CheckGradleCoordinateBuilder builder = CheckGradleCoordinate.CheckGradleCoordinateBuilder.aCheckGradleCoordinate();
            CheckGradleCoordinate coordinate = builder
                    .withMGroupId(artifact.getGroupId())
                    .withMArtifactId(artifact.getArtifactId())
                    .build();

            hashMap.put(coordinate.hashCode(), DependencyCheckElement.create(coordinate));
        }

        return hashMap;
    }

    private ArrayList<CheckResult> doCheck(IProjectEnv instance) {
        return checkResults(instance);
    }

    /**
     * Every rule inspects the same environment instance; a rule that returns an empty list adds
     * nothing.
     */
    private ArrayList<CheckResult> checkResults(IProjectEnv instance) {
        ArrayList<ICheckRules> checkRules = getCheckRules();
        ArrayList<CheckResult> results = Lists.newArrayList();
        for(ICheckRules checkRule : checkRules) {
            results.addAll(checkRule.checkProject(instance));
        }
        return results;
    }

    /**
     * Serialises with pretty formatting in the platform default charset, replacing any existing
     * file. An IOException is printed and swallowed, so the build continues.
     */
    private void writeConflicts(ArrayList<CheckResult> objects, String path) {
        try {
            Files.write(JSON.toJSONString(objects, true),
                    Paths.get(path, "conflicts.json").toFile(),
                    Charset.defaultCharset());
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports success only if every result succeeded; an empty list counts as success. The pretty
     * JSON and that flag are passed to the MdkEnv logger before returning.
     */
    private boolean handleCheckResult(ArrayList<CheckResult> objects) {
        boolean checkResult = true;
        for(CheckResult object : objects) {
            checkResult = checkResult && object.isSuccess();
        }

        MdkEnv.INSTANCE.getLogger().dORe(TAG, JSON.toJSONString(objects, true), checkResult);

        return checkResult;
    }

    public MPDependencyChecker setBundleDependencies(MPaaSBundleDependencies bundleDependencies) {
        this.bundleDependencies = bundleDependencies;
        return this;
    }

    public MPDependencyChecker setMPSoDependencies(MPSoDependencies dependencies) {
        this.mpSoDependencies = dependencies;
        return this;
    }


    /**
     * Stores the caller's list by reference, so changes the caller makes later are seen when paths
     * are filtered.
     */
    public MPDependencyChecker setFirstLevelDependencies(List<Artifact> artifacts) {
        this.firstLevelDependencies = artifacts;
        return this;
    }
}
