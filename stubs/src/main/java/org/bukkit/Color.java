// Part of the stand-in for the Paper server: an RGB colour.
package org.bukkit;

public record Color(int red, int green, int blue) {
    public static final Color RED = new Color(255, 0, 0);
    public static final Color GRAY = new Color(128, 128, 128);
    public static final Color BLACK = new Color(0, 0, 0);
    public static final Color ORANGE = new Color(255, 165, 0);
    public static final Color WHITE = new Color(255, 255, 255);
    public static final Color BLUE = new Color(0, 0, 255);

    /**
     * There is no 0–255 range check here; Bukkit throws for a part outside it.
     */
    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }
}
