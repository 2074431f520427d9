// Bukkit stand-in, see README.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity {
	String getName();
	boolean hasPermission(String name);
	InventoryView openInventory(Inventory inventory);
	InventoryView getOpenInventory();
	void closeInventory();
}
