// Part of the stand-in for the Paper server: a snapshot of a block.
package org.bukkit.block;

public class BlockState {
}
