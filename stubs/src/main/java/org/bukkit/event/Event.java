// Stand-in for Bukkit's Event, each one cancellable.
package org.bukkit.event;

/**
 * Every event can be cancelled here; in Bukkit only Cancellable ones can.
 */
public class Event {

	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
