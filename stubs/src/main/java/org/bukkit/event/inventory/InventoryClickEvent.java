// Bukkit stand-in, see README.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on a raw slot of the view: below the top inventory's size in the top one, past it in the player's own. */
public class InventoryClickEvent extends Event {
	private final InventoryView view;
	private final int rawSlot;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, int rawSlot) {
		this.view = view;
		this.rawSlot = rawSlot;
	}

	public InventoryView getView() { return view; }
	public HumanEntity getWhoClicked() { return view.getPlayer(); }
	public int getRawSlot() { return rawSlot; }
	public int getSlot() { return rawSlot < top() ? rawSlot : rawSlot - top(); }
	/**
	 * Never null here; Bukkit gives null for a click outside the window.
	 */
	public Inventory getClickedInventory() { return rawSlot < top() ? view.getTopInventory() : view.getBottomInventory(); }
	private int top() { return view.getTopInventory().getSize(); }
	public ItemStack getCurrentItem() { return getClickedInventory().getItem(getSlot()); }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
