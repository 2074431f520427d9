// Bukkit stand-in, see README.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
	Material getType();
	void setType(Material type);
	byte getData();
	void setData(byte data);
	Location getLocation();
	BlockState getState();
}
