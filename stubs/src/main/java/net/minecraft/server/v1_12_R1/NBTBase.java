// Stand-in for the 1.12.2 server's NBTBase.
package net.minecraft.server.v1_12_R1;

public class NBTBase {
}
