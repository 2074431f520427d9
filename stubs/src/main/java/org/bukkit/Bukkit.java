// Bukkit stand-in, see README.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

import standin.StandInServer;

public final class Bukkit {
	public static String getBukkitVersion() { return System.getProperty("bukkit.version", "1.12.2-R0.1-SNAPSHOT"); }
	public static PluginManager getPluginManager() { return StandInServer.server; }
	/**
	 * Drops the owner, which Bukkit keeps as the holder.
	 */
	public static Inventory createInventory(InventoryHolder owner, int size, String title) { return new StandInServer.StandInInventory(size, title); }
}
