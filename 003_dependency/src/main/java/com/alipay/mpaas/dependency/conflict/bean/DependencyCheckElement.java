/*
 * Pairs a dependency coordinate with the places it was found and an untyped extra value, built
 * through chained setters or the create factories. The JarNode factory fills all three from one
 * scanned archive. The static coordinate helpers render groups of elements as bracketed g:a:v
 * strings for messages.
 */
package com.alipay.mpaas.dependency.conflict.bean;

import com.alipay.mpaas.dependency.conflict.bean.check.CheckGradleCoordinate;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckLocation;

import java.util.ArrayList;
import java.util.List;

public class DependencyCheckElement {
    private IGradleCoordinate mCoordinate;
    /**
     * Starts empty so addLocation works at once. setCheckLocations swaps in the given list itself,
     * and a null there makes addLocation and location throw.
     */
    private List<CheckLocation> mCheckLocations = new ArrayList<>();
    private Object extra;

    public Object getExtra() {
        return extra;
    }

    public DependencyCheckElement setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public List<CheckLocation> getCheckLocations() {
        return mCheckLocations;
    }

    public DependencyCheckElement setCheckLocations(List<CheckLocation> checkLocations) {
        mCheckLocations = checkLocations;
        return this;
    }

    public IGradleCoordinate getCoordinate() {
        return mCoordinate;
    }

    public DependencyCheckElement setCoordinate(IGradleCoordinate coordinate) {
        mCoordinate = coordinate;
        return this;
    }


    public DependencyCheckElement addLocation(CheckLocation location) {
        mCheckLocations.add(location);
        return this;
    }


    /**
     * Needs a coordinate. The text reads as [g:a:1location :] followed by every location string
     * with no separator, for example [g:a:1location :]/p/a.jar/p/b.jar.
     */
    public String location() {
        StringBuffer actualLocation = new StringBuffer();
        actualLocation.append("[");
        actualLocation.append(mCoordinate.gav());
        actualLocation.append("location :");
        actualLocation.append("]");
        for (CheckLocation checkLocation : mCheckLocations) {
            actualLocation.append(checkLocation.location);
        }
        return actualLocation.toString();
    }

    @Override
    public String toString() {
        return "DependencyCheckElement{" +
                "mCoordinate=" + mCoordinate +
                ", mCheckLocations=" + mCheckLocations +
                '}';
    }

    /**
     * 直接使用mCoordinate 的方式处理
     */
    public static DependencyCheckElement create(IGradleCoordinate coordinate) {
        return new DependencyCheckElement().setCoordinate(coordinate);
    }

    public static DependencyCheckElement create(JarNode jar) {
        DependencyCheckElement checkElement = new DependencyCheckElement()
                .setCoordinate(CheckGradleCoordinate.formJarNode(jar));

        // The JarNode gives one location, its file path at 0, 0. extra takes the jar's own class
        // list object, so later changes to either show in both.
        checkElement.mCheckLocations.addAll(jar.getCheckLocations());
        checkElement.extra = jar.getClasses();
        return checkElement;
    }

    /**
     * Two elements a:b:1 and c:d:2 give {[a:b:1][c:d:2]}, and an empty list gives {}. Any element
     * without a coordinate throws.
     */
    public static String coordinate(List<DependencyCheckElement> values) {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("{");
        for (DependencyCheckElement lintDependency : values) {
            stringBuffer.append("[");
            stringBuffer.append(lintDependency.getCoordinate().gav());
            stringBuffer.append("]");
        }
        stringBuffer.append("}");
        return stringBuffer.toString();
    }

    /**
     * Same format as the list form, for elements passed one by one.
     */
    public static String coordinate(DependencyCheckElement... values) {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("{");
        for (DependencyCheckElement lintDependency : values) {
            stringBuffer.append("[");
            stringBuffer.append(lintDependency.getCoordinate().gav());
            stringBuffer.append("]");
        }
        stringBuffer.append("}");
        return stringBuffer.toString();
    }
}
