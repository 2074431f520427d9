// Bukkit stand-in, see README.
package org.bukkit.entity;

public interface Player extends HumanEntity {
	boolean isSneaking();
	void setSneaking(boolean sneak);
}
