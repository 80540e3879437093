// Stand-in for the 1.12.2 server's MojangsonParseException.
package net.minecraft.server.v1_12_R1;

public class MojangsonParseException extends Exception {

	public MojangsonParseException(String message) {
		super(message);
	}
}
