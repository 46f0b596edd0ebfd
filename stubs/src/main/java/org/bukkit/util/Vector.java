// Part of the stand-in for the Minecraft server: a mutable 3D vector, as Bukkit's.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

public class Vector implements Cloneable {
    protected double x, y, z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector setY(double y) { this.y = y; return this; }

    public Vector add(Vector vec) {
        x += vec.x; y += vec.y; z += vec.z;
        return this;
    }

    public Vector subtract(Vector vec) {
        x -= vec.x; y -= vec.y; z -= vec.z;
        return this;
    }

    public Vector multiply(double m) {
        x *= m; y *= m; z *= m;
        return this;
    }

    public Vector normalize() {
        double length = length();
        x /= length; y /= length; z /= length;
        return this;
    }

    public double length() { return Math.sqrt(dot(this)); }
    public double dot(Vector other) { return x * other.x + y * other.y + z * other.z; }

    public float angle(Vector other) {
        double cos = dot(other) / (length() * other.length());
        return (float) Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
    }

    public Location toLocation(World world) { return new Location(world, x, y, z); }

    // Equal within a millionth on each axis, as Bukkit's.
    @Override
    public boolean equals(Object obj) {
        // Unlike Bukkit's Vector, this stub does not override hashCode to go with this equals, so
        // two vectors that compare equal can hash differently as HashMap or HashSet keys.
        if (!(obj instanceof Vector)) return false;
        Vector o = (Vector) obj;
        return Math.abs(x - o.x) < 1e-6 && Math.abs(y - o.y) < 1e-6 && Math.abs(z - o.z) < 1e-6;
    }

    @Override
    public Vector clone() {
        try {
            return (Vector) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}
