// Part of the stand-in for the Paper server: a player head's owner.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private OfflinePlayer owner;

    public OfflinePlayer getOwningPlayer() {
        return owner;
    }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }
}
