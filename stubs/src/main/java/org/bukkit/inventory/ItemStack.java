// Bukkit stand-in, see README.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import com.mojang.authlib.GameProfile;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short durability;
	private ItemMeta meta;

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
		this.meta = type.name().endsWith("SKULL_ITEM") ? new Skull() : new Meta();
	}

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public short getDurability() { return durability; }
	/**
	 * Gives the stored meta itself; Bukkit's gives a copy, so edits need setItemMeta.
	 */
	public ItemMeta getItemMeta() { return meta; }
	public boolean setItemMeta(ItemMeta meta) { this.meta = meta; return true; }

	private static class Meta implements ItemMeta {
		private String displayName;

		public String getDisplayName() { return displayName; }
		public void setDisplayName(String name) { displayName = name; }
	}

	/** A skull's meta keeps its profile in this field, as a server's does. */
	private static class Skull extends Meta {
		private GameProfile profile;
	}
}
