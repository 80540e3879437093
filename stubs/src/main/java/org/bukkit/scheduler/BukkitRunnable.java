// Stand-in for Bukkit's BukkitRunnable: tasks that the stand-in server's tick loop runs.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	public static final List<BukkitRunnable> tasks = new ArrayList<>();

	private long wait;
	private long period;

	public void runTaskLater(Plugin plugin, long delay) {
		runTaskTimer(plugin, delay, 0);
	}

	public void runTaskTimer(Plugin plugin, long delay, long period) {
		this.wait = Math.max(1, delay);
		this.period = period;
		tasks.add(this);
	}

	public static void tick() {
		for (BukkitRunnable task : new ArrayList<>(tasks)) {
			if (--task.wait == 0) {
				// A period of 0 runs once here; Bukkit repeats a period of 0 every tick.
				if (task.period > 0) {
					task.wait = task.period;
				} else {
					tasks.remove(task);
				}
				try {
					task.run();
				} catch (RuntimeException e) {
					System.out.println("error: " + e);
					e.printStackTrace();
				}
			}
		}
	}
}
