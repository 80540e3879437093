// Stand-in for the 1.12.2 server's MojangsonParser: SNBT compounds, lists, quoted and plain strings, and numbers.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

public class MojangsonParser {

	private final String text;
	private int position;

	private MojangsonParser(String text) {
		this.text = text;
	}

	public static NBTTagCompound parse(String text) throws MojangsonParseException {
		MojangsonParser parser = new MojangsonParser(text);
		Object value = parser.value();
		if (!(value instanceof NBTTagCompound) || parser.peek() != 0) {
			throw parser.error("compound expected");
		}
		return (NBTTagCompound) value;
	}

	private char peek() {
		while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
			position++;
		}
		return position < text.length() ? text.charAt(position) : 0;
	}

	private boolean accept(char c) {
		if (peek() == c) {
			position++;
			return true;
		}
		return false;
	}

	private void expect(char c) throws MojangsonParseException {
		if (!accept(c)) {
			throw error("'" + c + "' expected");
		}
	}

	private MojangsonParseException error(String message) {
		return new MojangsonParseException(message + " at " + position + ": " + text);
	}

	private Object value() throws MojangsonParseException {
		if (accept('{')) {
			NBTTagCompound compound = new NBTTagCompound();
			if (!accept('}')) {
				do {
					String key = string();
					expect(':');
					compound.tags.put(key, value());
				} while (accept(','));
				expect('}');
			}
			return compound;
		}
		// Lists hold plain Java values here; a typed array such as [I;1,2] comes out as a list
		// starting with the string I;1, where the server's parser builds an int array.
		if (accept('[')) {
			List<Object> list = new ArrayList<>();
			if (!accept(']')) {
				do {
					list.add(value());
				} while (accept(','));
				expect(']');
			}
			return list;
		}
		if (peek() == '"') {
			return string();
		}
		String word = string();
		String number = word.substring(0, word.length() - 1);
		try {
			switch (Character.toLowerCase(word.charAt(word.length() - 1))) {
			case 'b':
				return Byte.valueOf(number);
			case 's':
				return Short.valueOf(number);
			case 'l':
				return Long.valueOf(number);
			case 'f':
				return Float.valueOf(number);
			case 'd':
				return Double.valueOf(number);
			default:
				return word.contains(".") ? (Object) Double.valueOf(word) : Integer.valueOf(word);
			}
		} catch (NumberFormatException e) {
			return word;
		}
	}

	private String string() throws MojangsonParseException {
		StringBuilder builder = new StringBuilder();
		if (accept('"')) {
			while (position < text.length() && text.charAt(position) != '"') {
				if (text.charAt(position) == '\\') {
					position++;
				}
				if (position < text.length()) {
					builder.append(text.charAt(position++));
				}
			}
			expect('"');
			return builder.toString();
		}
		peek();
		while (position < text.length() && "{}[]:,\" ".indexOf(text.charAt(position)) < 0) {
			builder.append(text.charAt(position++));
		}
		if (builder.length() == 0) {
			throw error("value expected");
		}
		return builder.toString();
	}
}
