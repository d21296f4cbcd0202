// Part of the stand-in for the Paper server: the lines on one side of a sign.
package org.bukkit.block.sign;

import java.util.List;

import net.kyori.adventure.text.Component;

public interface SignSide {
    List<Component> lines();
}
