// Part of the stand-in for the Paper server: a mutable 3D vector.
package org.bukkit.util;

public class Vector {
    private double x;
    private double y;
    private double z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector subtract(Vector other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
        return this;
    }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    public double lengthSquared() {
        return x * x + y * y + z * z;
    }

    public Vector normalize() {
        return multiply(1 / Math.sqrt(lengthSquared()));
    }

    /**
     * Prints each part to two decimals, space-separated, where Bukkit's Vector joins the full
     * values with commas.
     */
    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%.2f %.2f %.2f", x, y, z);
    }
}
