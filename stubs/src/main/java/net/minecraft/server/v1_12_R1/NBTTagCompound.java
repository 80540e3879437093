// Stand-in for the 1.12.2 server's NBTTagCompound: named tags, written back as SNBT.
package net.minecraft.server.v1_12_R1;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class NBTTagCompound extends NBTBase {

	/**
	 * Kept in insertion order, unlike the server's compound, whose map is unordered.
	 */
	final Map<String, Object> tags = new LinkedHashMap<>();

	public void set(String key, NBTBase value) {
		tags.put(key, value);
	}

	public boolean hasKey(String key) {
		return tags.containsKey(key);
	}

	public String getString(String key) {
		return tags.get(key) instanceof String ? (String) tags.get(key) : "";
	}

	@Override
	public String toString() {
		return tags.entrySet().stream().map(tag -> tag.getKey() + ":" + write(tag.getValue()))
				.collect(Collectors.joining(",", "{", "}"));
	}

	private static String write(Object value) {
		if (value instanceof String) {
			return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
		}
		if (value instanceof List) {
			return ((List<?>) value).stream().map(NBTTagCompound::write).collect(Collectors.joining(",", "[", "]"));
		}
		if (value instanceof Integer || value instanceof NBTTagCompound) {
			return value.toString();
		}
		// byte, short, long, float and double carry their SNBT suffix: b, s, l, f, d
		return value + value.getClass().getSimpleName().substring(0, 1).toLowerCase();
	}
}
