// Bukkit stand-in, see README.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class BukkitRunnable implements Runnable {
	/**
	 * Bukkit's throws if already scheduled; this doesn't.
	 */
	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return StandInServer.server.runTaskTimer(plugin, this, delay, period);
	}
}
