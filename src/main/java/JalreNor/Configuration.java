package JalreNor;

/**
 * The messages of config.yml, which is saved to the plug-in's data folder when it is not there yet.
 */
public class Configuration {

	public Configuration() {
		// Leaves an existing config.yml alone, so edited messages survive a restart.
		Main.getInstance().saveDefaultConfig();
	}

	public String getMessage(String key) {
		return Main.getInstance().getConfig().getString(key);
	}
}
