// Stand-in for Bukkit's Material, with the 1.12 names the plug-in takes.
package org.bukkit;

public enum Material {
	AIR, STONE, SKULL, SKULL_ITEM, STAINED_GLASS_PANE, WOOD_BUTTON, WATCH, NOTE_BLOCK, RECORD_3, INK_SACK
}
