// Stand-in for Bukkit's MetadataValue.
package org.bukkit.metadata;

public class MetadataValue {

	private final Object value;

	MetadataValue(Object value) {
		this.value = value;
	}

	/**
	 * A null value gives "null" here; Bukkit gives "".
	 */
	public String asString() {
		return String.valueOf(value);
	}
}
