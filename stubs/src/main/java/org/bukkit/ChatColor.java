// Part of the stand-in for the Paper server: legacy colour codes, which print as "§" and a code.
package org.bukkit;

public enum ChatColor {
    DARK_GREEN('2'), DARK_RED('4'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), AQUA('b'), RED('c'),
    YELLOW('e'), WHITE('f'), BOLD('l'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** Turns altChar followed by a colour or format code into "§" and that code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altChar)) + "(?=[0-9a-fk-orA-FK-OR])", "§");
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
