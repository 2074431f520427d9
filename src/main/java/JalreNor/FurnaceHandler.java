/*
 * Adds a sneak-right-click editor for furnaces: a permitted player gets a 54-slot chest view
 * showing a furnace's burn time, cook time, facing and slot contents, and clicking its buttons
 * changes the real block. Events drive the flow: clickFurnace records the player's block state in
 * furnaceEditors and opens the cached view from loadInventory, clickEditor applies a change and
 * refreshes that record, and closeEditor drops it. One view per furnace location lives in
 * furnaceInventories and is shared by everyone who opens that furnace. A timer repaints each
 * watched view every 10 ticks through updateInventory, so edits show on the next repaint rather
 * than at once. The slot numbers painted in updateInventory must match the cases in clickEditor.
 */
package JalreNor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.material.Furnace;
import org.bukkit.scheduler.BukkitRunnable;

public class FurnaceHandler implements Listener{
	
	/**
	 * Maps each player who has the editor open to a block state of the furnace they opened;
	 * clickEditor only takes the block from it and reads a fresh state.
	 */
	private Map<Player, BlockState> furnaceEditors = new HashMap<>();
    /**
     * Holds one view per furnace location, created on first open by loadInventory; clickEditor
     * checks membership here to tell editor views from other inventories.
     */
    private Map<Location, Inventory> furnaceInventories = new HashMap<>();
    /**
     * Keeps the part before the first hyphen, turns dots into '#' and takes the second piece, so
     * "1.13.2-R0.1-SNAPSHOT" gives "1#13#2" and then 13; values of 13 and up select the LEGACY_
     * material names.
     */
    static int versionId = Integer.parseInt(Bukkit.getBukkitVersion().split("-")[0].replace(".", "#").split("#")[1]); //Get server version ex: 1.12.2 = 12
    
    public FurnaceHandler() {
        // Repaints every cached view that at least one player has open, first after 10 ticks and
        // then every 10 ticks, about half a second at 20 ticks per second; unwatched views are
        // skipped and get repainted by loadInventory when next opened.
        new BukkitRunnable() {
        	@Override
        	public void run() {
        		for(Map.Entry<Location, Inventory> entry : furnaceInventories.entrySet()) {
        			if(entry.getValue().getViewers().size() > 0) {
                        // Reads a new block state on each run so times and slot contents follow
                        // the furnace as it works.
                        updateInventory(entry.getValue(), entry.getKey().getBlock().getState());
        			}
        		}
        	}
        }.runTaskTimer(Main.getInstance(), 10, 10);
    }

    /**
     * Returns the cached view for this location after repainting it, or builds, paints and caches
     * a new one, so every player opening the same furnace sees the same Inventory object.
     */
    private Inventory loadInventory(Location location){
        if(furnaceInventories.containsKey(location)) {
            updateInventory(furnaceInventories.get(location), location.getBlock().getState());
            return furnaceInventories.get(location);
        }
        // A null holder and 54 slots give a six-row chest view whose title is the InventoryName
        // message.
        Inventory inventory = Bukkit.createInventory(null, 54, Main.getInstance().getConfiguration().getMessage("InventoryName"));
        updateInventory(inventory, location.getBlock().getState());
        furnaceInventories.put(location, inventory);
        return inventory;
    }

    /**
     * Paints the whole view from the given state and does nothing unless the state is a furnace in
     * both its material data and block state form, which also guards the two casts below.
     */
    private void updateInventory(Inventory inventory, BlockState blockState) {
        if(!(blockState.getData() instanceof Furnace)) return;
        if(!(blockState instanceof org.bukkit.block.Furnace)) return;
        Furnace materialFurnace = (Furnace) blockState.getData();
        org.bukkit.block.Furnace blockFurnace = (org.bukkit.block.Furnace) blockState;
        // Fills all 54 slots with a data-7 pane first, so any slot not set below stays filler and
        // nothing from an earlier paint is left over.
        for (int i = 0; i<54; i++) {
        	inventory.setItem(i, ItemStackUtils.getItem(Material.getMaterial((versionId >= 13 ? "LEGACY_STAINED_GLASS_PANE" : "STAINED_GLASS_PANE")), 1, 7, " "));
        }
        // Slots 1 and 3 lower burn and cook time and slots 19 and 21 raise them, matching those
        // cases in clickEditor.
        inventory.setItem(1, ItemStackUtils.getItem(Material.getMaterial(versionId >= 13 ? "LEGACY_WOOD_BUTTON" : "WOOD_BUTTON"), 1, 0, Main.getInstance().getConfiguration().getMessage("RemoveTime")));
        inventory.setItem(3, ItemStackUtils.getItem(Material.getMaterial(versionId >= 13 ? "LEGACY_WOOD_BUTTON" : "WOOD_BUTTON"), 1, 0, Main.getInstance().getConfiguration().getMessage("RemoveTime")));
        inventory.setItem(19, ItemStackUtils.getItem(Material.getMaterial(versionId >= 13 ? "LEGACY_WOOD_BUTTON" : "WOOD_BUTTON"), 1, 0, Main.getInstance().getConfiguration().getMessage("AddTime")));
        inventory.setItem(21, ItemStackUtils.getItem(Material.getMaterial(versionId >= 13 ? "LEGACY_WOOD_BUTTON" : "WOOD_BUTTON"), 1, 0, Main.getInstance().getConfiguration().getMessage("AddTime")));
        // The direction slots sit around slot 15 in a nine-wide grid: 15-9=6 north, 15-1=14 west,
        // 15+1=16 east and 15+9=24 south; the side the furnace already faces shows a data-14 pane
        // with a blocked message instead of a head.
        inventory.setItem(6, (materialFurnace.getFacing() == BlockFace.NORTH) ? ItemStackUtils.getItem(Material.getMaterial((versionId >= 13 ? "LEGACY_STAINED_GLASS_PANE" : "STAINED_GLASS_PANE")), 1, 14, Main.getInstance().getConfiguration().getMessage("BlockedDirectionNorth")) : ItemStackUtils.getTexturedSkull("§bNorth", "eyJ0aW1lc3RhbXAiOjE0OTU3NTE4NzQyNzcsInByb2ZpbGVJZCI6ImZlZjAzOWVmZTZjZDQ5ODc5Yzg0MjZhM2U2MTM0Mjc3IiwicHJvZmlsZU5hbWUiOiJNSEZfQXJyb3dVcCIsInNpZ25hdHVyZVJlcXVpcmVkIjp0cnVlLCJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDQ4Yjc2OGM2MjM0MzJkZmIyNTlmYjNjMzk3OGU5OGRlYzExMWY3OWRiZDZjZDg4ZjIxMTU1Mzc0YjcwYjNjIn19fQ=="));
        inventory.setItem(14, (materialFurnace.getFacing() == BlockFace.WEST) ? ItemStackUtils.getItem(Material.getMaterial(versionId >= 13 ? "LEGACY_STAINED_GLASS_PANE" : "STAINED_GLASS_PANE"), 1, 14, Main.getInstance().getConfiguration().getMessage("BlockedDirectionWest")) : ItemStackUtils.getTexturedSkull("§bWest", "eyJ0aW1lc3RhbXAiOjE0OTU3NTE5MTYwNjksInByb2ZpbGVJZCI6ImE2OGYwYjY0OGQxNDQwMDBhOTVmNGI5YmExNGY4ZGY5IiwicHJvZmlsZU5hbWUiOiJNSEZfQXJyb3dMZWZ0Iiwic2lnbmF0dXJlUmVxdWlyZWQiOnRydWUsInRleHR1cmVzIjp7IlNLSU4iOnsidXJsIjoiaHR0cDovL3RleHR1cmVzLm1pbmVjcmFmdC5uZXQvdGV4dHVyZS8zZWJmOTA3NDk0YTkzNWU5NTViZmNhZGFiODFiZWFmYjkwZmI5YmU0OWM3MDI2YmE5N2Q3OThkNWYxYTIzIn19fQ=="));
        inventory.setItem(16, (materialFurnace.getFacing() == BlockFace.EAST) ? ItemStackUtils.getItem(Material.getMaterial(versionId >= 13 ? "LEGACY_STAINED_GLASS_PANE" : "STAINED_GLASS_PANE"), 1, 14, Main.getInstance().getConfiguration().getMessage("BlockedDirectionEast")) : ItemStackUtils.getTexturedSkull("§bEast", "eyJ0aW1lc3RhbXAiOjE0OTM4NjgxMDA2NzMsInByb2ZpbGVJZCI6IjUwYzg1MTBiNWVhMDRkNjBiZTlhN2Q1NDJkNmNkMTU2IiwicHJvZmlsZU5hbWUiOiJNSEZfQXJyb3dSaWdodCIsInNpZ25hdHVyZVJlcXVpcmVkIjp0cnVlLCJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMWI2ZjFhMjViNmJjMTk5OTQ2NDcyYWVkYjM3MDUyMjU4NGZmNmY0ZTgzMjIxZTU5NDZiZDJlNDFiNWNhMTNiIn19fQ=="));
        inventory.setItem(24, (materialFurnace.getFacing() == BlockFace.SOUTH) ? ItemStackUtils.getItem(Material.getMaterial(versionId >= 13 ? "LEGACY_STAINED_GLASS_PANE" : "STAINED_GLASS_PANE"), 1, 14, Main.getInstance().getConfiguration().getMessage("BlockedDirectionSouth")) : ItemStackUtils.getTexturedSkull("§bSouth", "eyJ0aW1lc3RhbXAiOjE0OTU3NTIwMTE5NjIsInByb2ZpbGVJZCI6IjY4ZjU5YjliNWIwYjRiMDVhOWYyZTFkMTQwNWFhMzQ4IiwicHJvZmlsZU5hbWUiOiJNSEZfQXJyb3dEb3duIiwic2lnbmF0dXJlUmVxdWlyZWQiOnRydWUsInRleHR1cmVzIjp7IlNLSU4iOnsidXJsIjoiaHR0cDovL3RleHR1cmVzLm1pbmVjcmFmdC5uZXQvdGV4dHVyZS8yZGFkZDc1NWQwODUzNzM1MmJmN2E5M2UzYmI3ZGQ0ZDczMzEyMWQzOWYyZmI2NzA3M2NkNDcxZjU2MTE5NGRkIn19fQ=="));
        // Times are kept in ticks and shown in seconds by dividing by 20D, so a burn time of 200
        // prints as 10.0.
        inventory.setItem(10, ItemStackUtils.getItem(Material.COAL, 1, 1, Main.getInstance().getConfiguration().getMessage("BurnTime").replace("%time%", String.valueOf(blockFurnace.getBurnTime() / 20D))));
        inventory.setItem(12, ItemStackUtils.getItem(Material.LAVA_BUCKET, 1, 0, Main.getInstance().getConfiguration().getMessage("CookTime").replace("%time%", String.valueOf(blockFurnace.getCookTime() / 20D))));
        inventory.setItem(15, ItemStackUtils.getItem(Material.getMaterial((versionId >= 13 ? "LEGACY_STAINED_GLASS_PANE" : "STAINED_GLASS_PANE")), 1, 13, Main.getInstance().getConfiguration().getMessage("BlockDirection")));
        // Arrows at 38, 40 and 42 sit one row above slots 47, 49 and 51, which show fuel, smelting
        // and result.
        inventory.setItem(38, ItemStackUtils.getTexturedSkull(Main.getInstance().getConfiguration().getMessage("ArrowFuel"), "eyJ0aW1lc3RhbXAiOjE0OTU3NTIwMTE5NjIsInByb2ZpbGVJZCI6IjY4ZjU5YjliNWIwYjRiMDVhOWYyZTFkMTQwNWFhMzQ4IiwicHJvZmlsZU5hbWUiOiJNSEZfQXJyb3dEb3duIiwic2lnbmF0dXJlUmVxdWlyZWQiOnRydWUsInRleHR1cmVzIjp7IlNLSU4iOnsidXJsIjoiaHR0cDovL3RleHR1cmVzLm1pbmVjcmFmdC5uZXQvdGV4dHVyZS8yZGFkZDc1NWQwODUzNzM1MmJmN2E5M2UzYmI3ZGQ0ZDczMzEyMWQzOWYyZmI2NzA3M2NkNDcxZjU2MTE5NGRkIn19fQ=="));
        inventory.setItem(40, ItemStackUtils.getTexturedSkull(Main.getInstance().getConfiguration().getMessage("ArrowSmelting"), "eyJ0aW1lc3RhbXAiOjE0OTU3NTIwMTE5NjIsInByb2ZpbGVJZCI6IjY4ZjU5YjliNWIwYjRiMDVhOWYyZTFkMTQwNWFhMzQ4IiwicHJvZmlsZU5hbWUiOiJNSEZfQXJyb3dEb3duIiwic2lnbmF0dXJlUmVxdWlyZWQiOnRydWUsInRleHR1cmVzIjp7IlNLSU4iOnsidXJsIjoiaHR0cDovL3RleHR1cmVzLm1pbmVjcmFmdC5uZXQvdGV4dHVyZS8yZGFkZDc1NWQwODUzNzM1MmJmN2E5M2UzYmI3ZGQ0ZDczMzEyMWQzOWYyZmI2NzA3M2NkNDcxZjU2MTE5NGRkIn19fQ=="));
        inventory.setItem(42, ItemStackUtils.getTexturedSkull(Main.getInstance().getConfiguration().getMessage("ArrowResult"), "eyJ0aW1lc3RhbXAiOjE0OTU3NTIwMTE5NjIsInByb2ZpbGVJZCI6IjY4ZjU5YjliNWIwYjRiMDVhOWYyZTFkMTQwNWFhMzQ4IiwicHJvZmlsZU5hbWUiOiJNSEZfQXJyb3dEb3duIiwic2lnbmF0dXJlUmVxdWlyZWQiOnRydWUsInRleHR1cmVzIjp7IlNLSU4iOnsidXJsIjoiaHR0cDovL3RleHR1cmVzLm1pbmVjcmFmdC5uZXQvdGV4dHVyZS8yZGFkZDc1NWQwODUzNzM1MmJmN2E5M2UzYmI3ZGQ0ZDczMzEyMWQzOWYyZmI2NzA3M2NkNDcxZjU2MTE5NGRkIn19fQ=="));
        inventory.setItem(48, ItemStackUtils.getItem(Material.getMaterial((versionId >= 13 ? "LEGACY_STAINED_GLASS_PANE" : "STAINED_GLASS_PANE")), 1, 9, Main.getInstance().getConfiguration().getMessage("GlassPaneDirection")));
        inventory.setItem(50, ItemStackUtils.getItem(Material.getMaterial((versionId >= 13 ? "LEGACY_STAINED_GLASS_PANE" : "STAINED_GLASS_PANE")), 1, 9, Main.getInstance().getConfiguration().getMessage("GlassPaneDirection")));

        // An empty furnace slot is shown as an iron fence with the ItemNone message, so the
        // display slot never stays a filler pane.
        if(blockFurnace.getInventory().getFuel() == null) {
            inventory.setItem(47, ItemStackUtils.getItem(Material.getMaterial((versionId >= 13 ? "LEGACY_IRON_FENCE" : "IRON_FENCE")), 1, 0, Main.getInstance().getConfiguration().getMessage("ItemNone")));
        }else{
            inventory.setItem(47, blockFurnace.getInventory().getFuel());
        }
        if(blockFurnace.getInventory().getSmelting() == null) {
            inventory.setItem(49, ItemStackUtils.getItem(Material.getMaterial((versionId >= 13 ? "LEGACY_IRON_FENCE" : "IRON_FENCE")), 1, 0, Main.getInstance().getConfiguration().getMessage("ItemNone")));
        }else{
            inventory.setItem(49, blockFurnace.getInventory().getSmelting());
        }
        if(blockFurnace.getInventory().getResult() == null) {
            inventory.setItem(51, ItemStackUtils.getItem(Material.getMaterial((versionId >= 13 ? "LEGACY_IRON_FENCE" : "IRON_FENCE")), 1, 0, Main.getInstance().getConfiguration().getMessage("ItemNone")));
        }else{
            inventory.setItem(51, blockFurnace.getInventory().getResult());
        }
    }
    
    /**
     * Only a sneaking right-click on a furnace opens the editor. The normal furnace interaction is
     * cancelled for that click when the player may edit the furnace.
     */
    @EventHandler
    public void clickFurnace(PlayerInteractEvent e) {
        // Left clicks, air clicks and other blocks return untouched, so ordinary furnace use is
        // unchanged.
        if(e.getClickedBlock() == null) return;
        if(e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // A lit furnace has its own material, looked up by name with the LEGACY_ prefix when
        // versionId is 13 or more.
        if(e.getClickedBlock().getType() != Material.FURNACE && e.getClickedBlock().getType() != (versionId >= 13 ? Material.getMaterial("LEGACY_BURNING_FURNACE") : Material.getMaterial("BURNING_FURNACE"))) return;
        Player player = e.getPlayer();
        if (player.isSneaking()) {
            Location location = e.getClickedBlock().getLocation();
            // Needs either the admin permission or one naming this exact block, as
            // jalrenor.location.world.x.y.z.
            if (!player.hasPermission("jalrenor.admin") && !player.hasPermission("jalrenor.location." + location.getWorld().getName() + "." + location.getBlockX() + "." + location.getBlockY() + "." + location.getBlockZ())) return;
            // Cancelled even when the player already has an entry, so a permitted sneak-click
            // never opens the normal furnace screen.
            e.setCancelled(true);
            // A player who already holds an entry gets no second view; only closeEditor clears the
            // entry.
            if(!furnaceEditors.containsKey(player)) {
                furnaceEditors.put(player, e.getClickedBlock().getState());
                player.openInventory(loadInventory(location));
            }
        }
    }
    
    /**
     * Handles clicks in any view whose top inventory is a cached editor view, turning button slots
     * into changes to the real furnace.
     */
    @SuppressWarnings("deprecation")
	@EventHandler
    public void clickEditor(InventoryClickEvent e) {
        // Clicks on an empty slot or outside the window are ignored.
        if(e.getCurrentItem() == null) return;
        if(e.getClickedInventory() == null) return;
        Player player = (Player) e.getWhoClicked();
        // Checks the top inventory, so clicks in the player's own inventory below are cancelled
        // too and no item can be moved into or out of the editor.
        if(furnaceInventories.containsValue(e.getView().getTopInventory())) {
            e.setCancelled(true);
            // A viewer with no editor entry still has the click cancelled but changes nothing.
            if(!furnaceEditors.containsKey(player)) return;
            // Reads a fresh state from the block instead of the stored one, so changes made by the
            // furnace or other players since opening are kept.
            BlockState blockState = furnaceEditors.get(player).getBlock().getState();
            // If the block is no longer a furnace the click does nothing, and the stored entry is
            // not refreshed.
            if(blockState.getBlock().getType() != Material.FURNACE && blockState.getBlock().getType() != (versionId >= 13 ? Material.getMaterial("LEGACY_BURNING_FURNACE") : Material.getMaterial("BURNING_FURNACE"))) return;
            Furnace materialFurnace = (Furnace) blockState.getData();
            org.bukkit.block.Furnace blockFurnace = (org.bukkit.block.Furnace) blockState;
            // Raw slots 0 to 53 belong to the top view, so clicks in the player inventory get 54
            // or more and match no case; filler and info slots fall through as well.
            switch (e.getRawSlot()) {
            case 1:
            	// Burn time goes down in steps of 10 ticks, half a second, and a value at or below
            	// 10 is set to 0 rather than lowered, so it never goes below 0.
            	blockFurnace.setBurnTime(blockFurnace.getBurnTime() <= 10 ? (short) 0 : (short) (blockFurnace.getBurnTime() - 10));
                blockFurnace.update(true);
            	break;
            case 3:
            	// Cook time follows the same 10-tick step with a floor of 0.
            	blockFurnace.setCookTime(blockFurnace.getCookTime() <= 10 ? (short) 0 : (short) (blockFurnace.getCookTime() - 10));
                blockFurnace.update(true);
            	break;
            // Setting the facing changes only materialFurnace; one of the two paths below carries
            // it to the block.
            case 6:
            	materialFurnace.setFacingDirection(BlockFace.NORTH);
            	// On 13+ servers the material data goes back into the state and update(true)
            	// forces it onto the block.
            	if(versionId >= 13) {
            		blockState.setData(materialFurnace);
            		blockState.update(true);
            	}else {
                    // Older servers: write the raw data byte on the block via reflection
                    try {
						Method setData = blockState.getBlock().getClass().getMethod("setData", byte.class);
						setData.invoke(blockState.getBlock(), materialFurnace.getData());
					} catch (Exception ex) {
						// A failure is only printed; the facing stays as it was and the click ends
						// normally.
						ex.printStackTrace();
					}
            	}
            	break;
            case 14:
            	materialFurnace.setFacingDirection(BlockFace.WEST);
            	if(versionId >= 13) {
            		blockState.setData(materialFurnace);
            		blockState.update(true);
            	}else {
                    try {
						Method setData = blockState.getBlock().getClass().getMethod("setData", byte.class);
						setData.invoke(blockState.getBlock(), materialFurnace.getData());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
            	}
            	break;
            case 16:
            	materialFurnace.setFacingDirection(BlockFace.EAST);
            	if(versionId >= 13) {
            		blockState.setData(materialFurnace);
            		blockState.update(true);
            	}else {
                    try {
						Method setData = blockState.getBlock().getClass().getMethod("setData", byte.class);
						setData.invoke(blockState.getBlock(), materialFurnace.getData());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
            	}
            	break;
            case 19:
            	// Adds in int and clamps before the short cast, so 32760 + 10 = 32770 becomes
            	// 32767 instead of wrapping to a negative value.
            	blockFurnace.setBurnTime((short) Math.min(blockFurnace.getBurnTime() + 10, Short.MAX_VALUE));
                blockFurnace.update(true);
            	break;
            case 21:
            	blockFurnace.setCookTime((short) Math.min(blockFurnace.getCookTime() + 10, Short.MAX_VALUE));
                blockFurnace.update(true);
            	break;
            case 24:
            	materialFurnace.setFacingDirection(BlockFace.SOUTH);
            	if(versionId >= 13) {
            		blockState.setData(materialFurnace);
            		blockState.update(true);
            	}else {
                    try {
						Method setData = blockState.getBlock().getClass().getMethod("setData", byte.class);
						setData.invoke(blockState.getBlock(), materialFurnace.getData());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
            	}
            	break;
            }
            // Replaces the stored state with a new one for the same block, keeping the record
            // current without changing which furnace is edited.
            furnaceEditors.put(player, blockState.getBlock().getState());
        }
    }

    @EventHandler
    public void closeEditor(InventoryCloseEvent e) {
        // Any inventory close by the player clears their entry, so the next permitted sneak-click
        // opens the editor again.
        Player player = (Player) e.getPlayer();
        if(furnaceEditors.containsKey(player)) furnaceEditors.remove(player);
    }
    
    /**
     * Closes every open editor; called from onDisable.
     */
    public void reload() {
        // closeInventory fires closeEditor, which removes from furnaceEditors
        for(Player player : new ArrayList<>(furnaceEditors.keySet())) {
        	player.closeInventory();
        }
    }
}
