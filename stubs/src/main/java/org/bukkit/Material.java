// Bukkit stand-in, see README.
package org.bukkit;

/**
 * Lists only a few of Bukkit's materials.
 */
public enum Material {
	AIR, STONE, COAL, IRON_ORE, LAVA_BUCKET, FURNACE, BURNING_FURNACE, LEGACY_BURNING_FURNACE, STAINED_GLASS_PANE,
	LEGACY_STAINED_GLASS_PANE, WOOD_BUTTON, LEGACY_WOOD_BUTTON, IRON_FENCE, LEGACY_IRON_FENCE, SKULL_ITEM, LEGACY_SKULL_ITEM;

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
