// Bukkit stand-in, see README.
package org.bukkit.block;

import org.bukkit.inventory.FurnaceInventory;

public interface Furnace extends BlockState {
	short getBurnTime();
	void setBurnTime(short burnTime);
	short getCookTime();
	void setCookTime(short cookTime);
	FurnaceInventory getInventory();
}
