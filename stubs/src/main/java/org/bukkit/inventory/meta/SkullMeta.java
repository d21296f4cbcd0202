// Part of the stand-in for the Paper server: a player head's owner.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    /** Heads have no skin here; the name on the item tells whose head it is. */
    public boolean setOwningPlayer(OfflinePlayer owner) {
        return true;
    }
}
