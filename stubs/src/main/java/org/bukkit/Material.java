// Part of the stand-in for the Paper server: item and block types.
package org.bukkit;

public enum Material {
    AIR, STONE, SAND, LAVA, OAK_SIGN, PAPER, PLAYER_HEAD, FIREWORK_ROCKET, ARROW, BOW, TRIDENT, SNOWBALL, SHIELD, FEATHER, IRON_NUGGET, IRON_BLOCK, PRISMARINE_SHARD, PRISMARINE_CRYSTALS, WOODEN_SWORD, STONE_SWORD, IRON_SWORD, GOLDEN_SWORD, DIAMOND_SWORD, LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS, CHAINMAIL_HELMET, CHAINMAIL_CHESTPLATE, CHAINMAIL_LEGGINGS, CHAINMAIL_BOOTS, IRON_HELMET, IRON_CHESTPLATE, NETHERITE_HELMET;

    /** Upper-cases the name and drops a "minecraft:" prefix; null when no type has that name. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase().replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
