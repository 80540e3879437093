// Stand-in for Bukkit's Sound, with the sounds of the default configuration.
package org.bukkit;

public enum Sound {
	BLOCK_NOTE_HARP, BLOCK_NOTE_SNARE
}
