// Part of the stand-in for the Paper server: whoever types a command, a player or the console.
package org.bukkit.command;

import net.kyori.adventure.text.ComponentLike;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public interface CommandSender {
    String getName();

    void sendMessage(String message);

    /** Components are heard as their plain text. */
    default void sendMessage(ComponentLike message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message.asComponent()));
    }

    boolean hasPermission(String permission);
}
