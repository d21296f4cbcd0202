// Part of the stand-in for the Paper server: the name of a world to load or create.
package org.bukkit;

public record WorldCreator(String name) {
}
