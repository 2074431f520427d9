/*
 * Plugin entry point: builds the configuration and furnace handler on enable, and closes open
 * editors on disable.
 */
package JalreNor;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	private static Main instance;
	
    private FurnaceHandler furnaceHandler;
    private Configuration configuration;

	@Override
	public void onEnable() {
		// Set first because the handler's constructor and painting call getInstance().
		instance = this;
		configuration = new Configuration();
		Bukkit.getPluginManager().registerEvents(furnaceHandler = new FurnaceHandler(), this); 
	}

    @Override
    public void onDisable() {
        furnaceHandler.reload();
    }
	
    public static Main getInstance() {
		return instance;
	}
    
    public Configuration getConfiguration() {
    	return this.configuration;
    }
}
