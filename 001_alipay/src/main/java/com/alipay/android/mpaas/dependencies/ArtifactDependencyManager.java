/*
 * Thread-safe index of Dependency objects keyed by the artifact each one points to, so callers can
 * ask which dependencies target a given artifact.
 */
package com.alipay.android.mpaas.dependencies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class ArtifactDependencyManager {
  private Object dependencyLock = new Object();

  public HashMap<Artifact, ArrayList<Dependency>> dependencies = new HashMap<>();

  // Add the given dependency to the HashMap.  We use the TO component of the dependency in the Artifact comparison.
  public void addDependency(Dependency dep) {
    synchronized(dependencyLock) {
      // Only the TO artifact is the key, so dependencies from different sources that reach the
      // same artifact share one list.
      ArrayList<Dependency> dependencyList = dependencies.get(dep.getToArtifact());

      if (dependencyList == null) {
        dependencyList = new ArrayList<Dependency>();
        dependencies.put(dep.getToArtifact(), dependencyList);
      }

      dependencyList.add(dep);
    }
  }

  public Collection<Dependency> getDependencies(Artifact artifact) {
    synchronized(dependencyLock) {
      if (dependencies.get(artifact) == null) {
        return new HashSet<Dependency>();
      }
      // Returns a fresh HashSet copy, so later additions don't show up in it and entries equal
      // under Dependency.equals collapse to one.
      return new HashSet<Dependency>(dependencies.get(artifact));
    }
  }

}
