// Bukkit server stand-in, see README: loads a plug-in from plugin.yml, calls its listeners, runs its
// timers tick by tick and keeps worlds of blocks, players and inventories.
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements PluginManager {
	public static StandInServer server;
	private final File pluginsFolder;
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();
	private final Map<Timer, Plugin> timers = new LinkedHashMap<>();
	private long now;

	public StandInServer(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		server = this;
	}

	public JavaPlugin load() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")));
		return plugin;
	}

	public void enable(Plugin plugin) {
		plugin.onEnable();
	}

	public void disable(Plugin plugin) {
		plugin.onDisable();
		listeners.values().removeIf(plugin::equals);
		timers.values().removeIf(plugin::equals);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	/** Calls each @EventHandler method whose parameter type the event is. */
	public void callEvent(Event event) {
		for (Listener listener : new ArrayList<>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				// Only public handler methods are found here, while Bukkit also registers
				// non-public ones that the listener's class declares.
				if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
				try {
					method.invoke(listener, event);
				} catch (ReflectiveOperationException e) {
					// A handler's exception stops the dispatch and reaches the caller; Bukkit logs
					// it and goes on to the other listeners.
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		long start = now + delay;
		Timer timer = tick -> {
			if (tick >= start && (tick - start) % period == 0) task.run();
		};
		timers.put(timer, plugin);
		return timer;
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			now++;
			new ArrayList<>(timers.keySet()).forEach(timer -> timer.run(now));
		}
	}

	private interface Timer extends BukkitTask {
		void run(long tick);
	}

	public static class StandInWorld implements World {
		private final String name;
		private final Map<Location, Block> blocks = new HashMap<>();

		public StandInWorld(String name) { this.name = name; }
		public String getName() { return name; }
		public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(new Location(this, x, y, z), StandInBlock::new); }
	}

	public static class StandInBlock implements Block {
		private final Location location;
		private final FurnaceInventory inventory = new StandInInventory(3, "Furnace");
		private Material type = Material.AIR;
		private byte data;
		private short burnTime, cookTime;

		StandInBlock(Location location) { this.location = location; }
		public Material getType() { return type; }
		public void setType(Material type) { this.type = type; }
		public byte getData() { return data; }
		public void setData(byte data) { this.data = data; }
		public Location getLocation() { return location; }
		/** A snapshot of the block, which update(true) writes back. */
		public BlockState getState() { return type.name().endsWith("FURNACE") ? new FurnaceState(this) : new State(this); }
	}

	private static class State implements BlockState {
		final StandInBlock block;
		byte data;

		State(StandInBlock block) {
			this.block = block;
			this.data = block.data;
		}

		public Block getBlock() { return block; }
		public MaterialData getData() { return new MaterialData(data); }
		public void setData(MaterialData data) { this.data = data.getData(); }

		/**
		 * Writes back and returns true whatever force is; Bukkit's returns false without writing
		 * when the block's type has changed and force is not set.
		 */
		public boolean update(boolean force) {
			block.data = data;
			return true;
		}
	}

	private static class FurnaceState extends State implements Furnace {
		short burnTime, cookTime;

		FurnaceState(StandInBlock block) {
			super(block);
			burnTime = block.burnTime;
			cookTime = block.cookTime;
		}

		public MaterialData getData() { return new org.bukkit.material.Furnace(data); }
		public short getBurnTime() { return burnTime; }
		public void setBurnTime(short burnTime) { this.burnTime = burnTime; }
		public short getCookTime() { return cookTime; }
		public void setCookTime(short cookTime) { this.cookTime = cookTime; }
		public FurnaceInventory getInventory() { return block.inventory; }

		public boolean update(boolean force) {
			block.burnTime = burnTime;
			block.cookTime = cookTime;
			return super.update(force);
		}
	}

	public static class StandInPlayer implements Player {
		private final String name;
		private final List<String> permissions;
		private final Inventory inventory = new StandInInventory(36, "Inventory");
		private boolean sneaking;
		private InventoryView view;

		public StandInPlayer(String name, String... permissions) {
			this.name = name;
			this.permissions = Arrays.asList(permissions);
		}

		public String getName() { return name; }
		/**
		 * Only the names given at construction count; Bukkit also applies operator status and
		 * permission defaults.
		 */
		public boolean hasPermission(String name) { return permissions.contains(name); }
		public boolean isSneaking() { return sneaking; }
		public void setSneaking(boolean sneak) { sneaking = sneak; }
		/**
		 * Null when nothing is open; Bukkit's player always has a view, at least its own
		 * inventory.
		 */
		public InventoryView getOpenInventory() { return view; }

		/**
		 * Replaces any previous view without an InventoryCloseEvent or InventoryOpenEvent, both of
		 * which Bukkit fires here.
		 */
		public InventoryView openInventory(Inventory top) {
			view = new InventoryView(top, inventory, this);
			top.getViewers().add(this);
			return view;
		}

		public void closeInventory() {
			if (view == null) return;
			server.callEvent(new InventoryCloseEvent(view));
			view.getTopInventory().getViewers().remove(this);
			view = null;
		}
	}

	/** Slots 0, 1 and 2 hold a furnace's smelting, fuel and result stacks. */
	public static class StandInInventory implements FurnaceInventory {
		private final ItemStack[] items;
		private final String title;
		private final List<HumanEntity> viewers = new ArrayList<>();

		public StandInInventory(int size, String title) {
			this.items = new ItemStack[size];
			this.title = title;
		}

		public int getSize() { return items.length; }
		public String getTitle() { return title; }
		public ItemStack getItem(int index) { return items[index]; }
		public void setItem(int index, ItemStack item) { items[index] = item; }
		public List<HumanEntity> getViewers() { return viewers; }
		public ItemStack getSmelting() { return items[0]; }
		public ItemStack getFuel() { return items[1]; }
		public ItemStack getResult() { return items[2]; }
		public void setSmelting(ItemStack stack) { items[0] = stack; }
		public void setFuel(ItemStack stack) { items[1] = stack; }
	}
}
