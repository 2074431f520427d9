// Bukkit stand-in, see README.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location {
	private final World world;
	private final int x, y, z;

	/**
	 * Floors to block integers; Bukkit's Location keeps the exact doubles.
	 */
	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = (int) Math.floor(x);
		this.y = (int) Math.floor(y);
		this.z = (int) Math.floor(z);
	}

	public World getWorld() { return world; }
	public Block getBlock() { return world.getBlockAt(x, y, z); }
	public int getBlockX() { return x; }
	public int getBlockY() { return y; }
	public int getBlockZ() { return z; }

	public boolean equals(Object other) {
		if (!(other instanceof Location)) return false;
		Location location = (Location) other;
		return world == location.world && x == location.x && y == location.y && z == location.z;
	}

	public int hashCode() { return Objects.hash(world, x, y, z); }
}
