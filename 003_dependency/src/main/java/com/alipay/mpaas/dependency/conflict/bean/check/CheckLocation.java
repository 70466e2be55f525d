/*
 * Records where a dependency was found: a path plus start and end positions, with setters
 * returning this so both create factories fit in one expression.
 */
package com.alipay.mpaas.dependency.conflict.bean.check;

public class CheckLocation
{
    public String location;
    public int start;
    public int end;

    public static CheckLocation create(int start, int end, String absolutePath)
    {
        return new CheckLocation().setStart(start).setEnd(end).setLocation(absolutePath);
    }

    public static CheckLocation create(String absolutePath)
    {
        // Used when only the path is known; start and end are both set to 0.
        return new CheckLocation().setStart(0).setEnd(0).setLocation(absolutePath);
    }

    public String getLocation()
    {
        return location;
    }

    public CheckLocation setLocation(String location)
    {
        this.location = location;
        return this;
    }

    public int getStart()
    {
        return start;
    }

    public CheckLocation setStart(int start)
    {
        this.start = start;
        return this;
    }

    public int getEnd()
    {
        return end;
    }

    public CheckLocation setEnd(int end)
    {
        this.end = end;
        return this;
    }
}
