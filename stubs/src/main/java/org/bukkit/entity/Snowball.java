// Part of the stand-in for the Paper server: a thrown snowball.
package org.bukkit.entity;

public class Snowball extends Projectile {
}
