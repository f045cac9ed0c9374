/*
 * Mutable integer x, y, z triple with getters and setters; all three start at 0, and no bounds are
 * applied.
 */
package com.renvivex.swstclient.module.base.component.params;

public class Position3D {

    private int x;

    private int y;

    private int z;

    public int getZ()
    {
        return this.z;
    }

    public int getY()
    {
        return this.y;
    }

    public int getX()
    {
        return this.x;
    }

    public void setZ(int z)
    {
        this.z = z;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public void setX(int x)
    {
        this.x = x;
    }

}
