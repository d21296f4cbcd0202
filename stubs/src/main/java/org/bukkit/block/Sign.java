// Part of the stand-in for the Paper server: a sign's state, its front lines.
package org.bukkit.block;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;

public class Sign extends BlockState {
    private final List<String> lines;

    public Sign(List<String> lines) {
        this.lines = lines;
    }

    public SignSide getSide(Side side) {
        return () -> lines.stream().map(line -> (Component) Component.text(line)).toList();
    }
}
