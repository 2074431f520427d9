// Bukkit stand-in, see README.
package org.bukkit.block;

public enum BlockFace { NORTH, EAST, SOUTH, WEST }
