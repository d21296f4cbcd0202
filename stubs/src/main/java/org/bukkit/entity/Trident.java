// Part of the stand-in for the Paper server: a thrown trident.
package org.bukkit.entity;

public class Trident extends AbstractArrow {
}
