// Bukkit stand-in, see README.
package org.bukkit.inventory;

public interface FurnaceInventory extends Inventory {
	ItemStack getResult();
	ItemStack getFuel();
	ItemStack getSmelting();
	void setFuel(ItemStack stack);
	void setSmelting(ItemStack stack);
}
