/*
 * Linked chain element that pairs a Dependency with a link to another Node. getNode and getChild
 * return the same link, and the setters return this for chaining.
 */
package com.alipay.android.mpaas.dependencies;

public class Node {

  Node mNode;
  Dependency mDependency;

  public Node(Node mNode, Dependency mDependency) {
    this.mNode = mNode;
    this.mDependency = mDependency;
  }

  public Dependency getDependency() {
    return mDependency;
  }

  public Node setDependency(Dependency mDependency) {
    this.mDependency = mDependency;
    return this;
  }

  public Node getNode() {
    return mNode;
  }

  public Node setNode(Node mNode) {
    this.mNode = mNode;
    return this;
  }

  public Node getChild() {
    return mNode;
  }
}
