/*
 * Groups one arena's world name and spawnpoints with its sand-collapse and ravager settings.
 */
package me.zalratix.gladiators.config;

import java.util.List;

import org.bukkit.Location;

public record ArenaConfig(
        String worldName,
        List<Location> spawnpoints,
        SandCollapseConfig sandCollapse,
        RavagerConfig ravagers
) {
}
