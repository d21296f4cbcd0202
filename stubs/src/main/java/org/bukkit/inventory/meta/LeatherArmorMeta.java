// Part of the stand-in for the Paper server: the colour of a leather armour piece.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {
    private Color color;

    public void setColor(Color color) {
        this.color = color;
    }
}
