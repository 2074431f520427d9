// The start (see README): the host's part around the plug-in on the stand-in server. Its arguments are
// the editor slots to click, such as 19 19 16.
package standin;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Example {

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("target/plugins"));
		JavaPlugin plugin = server.load();
		server.enable(plugin);
		Block block = new StandInServer.StandInWorld("world").getBlockAt(0, 64, 0);
		block.setType(Material.FURNACE);
		block.setData((byte) 2);
		Furnace furnace = (Furnace) block.getState();
		furnace.setBurnTime((short) 200);
		furnace.setCookTime((short) 5);
		furnace.getInventory().setFuel(new ItemStack(Material.COAL, 8, (short) 0));
		furnace.getInventory().setSmelting(new ItemStack(Material.IRON_ORE, 3, (short) 0));
		furnace.update(true);

		StandInServer.StandInPlayer player = new StandInServer.StandInPlayer("Alex", "jalrenor.admin");
		player.setSneaking(true);
		server.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
		for (String slot : args) server.callEvent(new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(slot)));
		server.tick(10);

		Inventory editor = player.getOpenInventory().getTopInventory();
		System.out.println(player.getName() + "'s editor: " + editor.getTitle());
		for (int slot = 0; slot < editor.getSize(); slot++) {
			ItemStack item = editor.getItem(slot);
			System.out.println(slot + "\t" + item.getAmount() + " " + item.getType() + ":" + item.getDurability() + "\t" + item.getItemMeta().getDisplayName());
		}
		furnace = (Furnace) block.getState();
		System.out.println("Furnace: burn time " + furnace.getBurnTime() + " ticks, cook time " + furnace.getCookTime()
				+ " ticks, facing " + ((org.bukkit.material.Furnace) furnace.getData()).getFacing());
		server.disable(plugin);
	}
}
