// Part of the stand-in for the Paper server: what a ray trace hit.
package org.bukkit.util;

import org.bukkit.entity.Entity;

public record RayTraceResult(Entity getHitEntity) {
}
