// Part of the stand-in for the Paper server: removes a listener's handlers.
package org.bukkit.event;

import org.bukkit.Bukkit;

public final class HandlerList {
    private HandlerList() {
    }

    public static void unregisterAll(Listener listener) {
        Bukkit.getServer().getPluginManager().unregister(listener);
    }
}
