package JalreNor;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.Base64;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import standin.StandInServer;
import standin.StandInServer.StandInPlayer;

public class FurnaceEditorTest {
	/**
	 * A fresh temporary folder per test serves as the plugins folder, so no config.yml survives
	 * from an earlier test.
	 */
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	private StandInServer server;
	private JavaPlugin plugin;
	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own world and
	 * blocks.
	 */
	private World world = new StandInServer.StandInWorld("world");
	private Block furnace = world.getBlockAt(1, 64, 2);
	private StandInPlayer admin = new StandInPlayer("admin", "jalrenor.admin");

	@Before
	public void enable() throws Exception {
		server = new StandInServer(plugins.getRoot());
		plugin = server.load();
		server.enable(plugin);
		furnace.setType(Material.FURNACE);
		furnace.setData((byte) 2);
		Furnace state = state();
		state.setBurnTime((short) 200);
		state.getInventory().setFuel(new ItemStack(Material.COAL, 8, (short) 0));
		// The state is a snapshot; without update(true) the block keeps its old burn time.
		state.update(true);
		admin.setSneaking(true);
	}

	private boolean rightClick(Player player, Block block) {
		PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block);
		server.callEvent(event);
		return event.isCancelled();
	}

	private boolean click(int rawSlot) {
		InventoryClickEvent event = new InventoryClickEvent(admin.getOpenInventory(), rawSlot);
		server.callEvent(event);
		return event.isCancelled();
	}

	private Furnace state() {
		return (Furnace) furnace.getState();
	}

	private ItemStack slot(int slot) {
		return admin.getOpenInventory().getTopInventory().getItem(slot);
	}

	/**
	 * Reads the head's profile from the meta's private field, where ItemStackUtils puts it, and
	 * turns the first textures value from Base64 into text.
	 */
	private String texture(int slot) throws Exception {
		Field field = slot(slot).getItemMeta().getClass().getDeclaredField("profile");
		field.setAccessible(true);
		GameProfile profile = (GameProfile) field.get(slot(slot).getItemMeta());
		return new String(Base64.getDecoder().decode(profile.getProperties().get("textures").iterator().next().getValue()));
	}

	@Test
	public void enableSavesConfigWhoseMessagesShow() throws Exception {
		Path config = plugins.getRoot().toPath().resolve("FurnaceEditor/config.yml");
		// The stub's getConfig reads the file once per plug-in instance, so the edit is made while
		// disabled and a newly loaded instance is enabled; saveDefaultConfig keeps the existing,
		// edited file.
		server.disable(plugin);
		Files.write(config, new String(Files.readAllBytes(config)).replace("Furnace editor", "Changed").getBytes());
		server.enable(server.load());
		rightClick(admin, furnace);
		assertEquals("Changed", admin.getOpenInventory().getTopInventory().getTitle());
	}

	@Test
	public void sneakingAdminOpensTheEditor() throws Exception {
		assertTrue(rightClick(admin, furnace));
		assertEquals(54, admin.getOpenInventory().getTopInventory().getSize());
		// 200 ticks show as 10.0 s, so the editor divides by 20 ticks per second.
		assertEquals("Burn time: 10.0 s", slot(10).getItemMeta().getDisplayName());
		assertEquals(Material.COAL, slot(47).getType());
		assertEquals("Empty", slot(49).getItemMeta().getDisplayName());
		assertEquals("The furnace faces north", slot(6).getItemMeta().getDisplayName());
		assertTrue(texture(14).contains("ArrowLeft") && texture(16).contains("ArrowRight") && texture(24).contains("ArrowDown"));
	}

	@Test
	public void noEditorWithoutSneakRightClickPermissionOrFurnace() {
		Block stone = world.getBlockAt(0, 64, 0);
		stone.setType(Material.STONE);
		rightClick(admin, stone);
		server.callEvent(new PlayerInteractEvent(admin, Action.LEFT_CLICK_BLOCK, furnace));
		admin.setSneaking(false);
		assertFalse(rightClick(admin, furnace));
		assertNull(admin.getOpenInventory());

		Block lit = world.getBlockAt(5, 60, -3);
		lit.setType(Material.BURNING_FURNACE);
		// A permission naming the world and the block's coordinates opens only that furnace, here
		// a lit one.
		StandInPlayer local = new StandInPlayer("local", "jalrenor.location.world.5.60.-3");
		local.setSneaking(true);
		assertFalse(rightClick(local, furnace));
		assertNull(local.getOpenInventory());
		rightClick(local, lit);
		assertNotNull(local.getOpenInventory());
	}

	@Test
	public void timeButtonsChangeTheBlockByTenTicksWithinBounds() {
		Furnace state = state();
		state.setBurnTime((short) 32765);
		state.setCookTime((short) 5);
		state.update(true);
		rightClick(admin, furnace);
		// Coal in the player's own slot 19 gives the raw-slot-73 click an item to hit.
		admin.getOpenInventory().getBottomInventory().setItem(19, new ItemStack(Material.COAL, 1, (short) 0));
		// Burn time 32765 + 10 stops at 32767, then 32757; cook time 5 - 10 stops at 0, then 10. Raw slot
		// 73 is slot 19 of the player's own inventory and edits nothing.
		for (int slot : new int[] {19, 1, 3, 21, 73}) assertTrue(click(slot));
		assertEquals(32757, state().getBurnTime());
		assertEquals(10, state().getCookTime());
	}

	@Test
	public void turnsTheFurnace() {
		rightClick(admin, furnace);
		// Slot 16 holds the right arrow; turning right from north gives east.
		click(16);
		assertEquals(BlockFace.EAST, ((org.bukkit.material.Furnace) state().getData()).getFacing());
	}

	@Test
	public void openEditorIsRedrawnWithinTenTicks() {
		rightClick(admin, furnace);
		Furnace state = state();
		state.setBurnTime((short) 400);
		state.getInventory().setSmelting(new ItemStack(Material.IRON_ORE, 3, (short) 0));
		state.update(true);
		// Data 3 means south to the stub furnace material.
		furnace.setData((byte) 3);
		// Ten ticks are enough for the editor's redraw to have run at least once.
		server.tick(10);
		assertEquals("Burn time: 20.0 s", slot(10).getItemMeta().getDisplayName());
		assertEquals(Material.IRON_ORE, slot(49).getType());
		assertEquals("The furnace faces south", slot(24).getItemMeta().getDisplayName());
	}

	@Test
	public void closedEditorNoLongerEditsAndOpensAgain() {
		rightClick(admin, furnace);
		InventoryView view = admin.getOpenInventory();
		admin.closeInventory();
		// A click through the view kept from before the close must no longer change the furnace;
		// slot 19 raised burn time by 10 while the editor was open.
		server.callEvent(new InventoryClickEvent(view, 19));
		assertEquals(200, state().getBurnTime());
		rightClick(admin, furnace);
		assertNotNull(admin.getOpenInventory());
	}

	@Test
	public void disableClosesOpenEditors() {
		rightClick(admin, furnace);
		server.disable(plugin);
		assertNull(admin.getOpenInventory());
	}
}
