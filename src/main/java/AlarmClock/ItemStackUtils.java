package AlarmClock;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import net.minecraft.server.v1_12_R1.MojangsonParseException;
import net.minecraft.server.v1_12_R1.MojangsonParser;
import net.minecraft.server.v1_12_R1.NBTTagCompound;

/**
 * Builds the menu and clock items. The Bukkit API of 1.12 has no call that reads or writes an
 * item's NBT, so that goes through the server's own item stack.
 */
public class ItemStackUtils {

	public static ItemStack getItem(Material material, int amount, int data, String displayName) {
		// Data becomes the damage value, cast to short.
		ItemStack itemStack = new ItemStack(material, amount, (short) data);
		ItemMeta itemMeta = itemStack.getItemMeta();
		itemMeta.setDisplayName(displayName);
		itemStack.setItemMeta(itemMeta);
		return itemStack;
	}

	/**
	 * Returns null when the item has no tag of that name.
	 */
	public static String getNBTString(ItemStack itemStack, String key) {
		net.minecraft.server.v1_12_R1.ItemStack nmsItemStack = CraftItemStack.asNMSCopy(itemStack);
		
		if (nmsItemStack.hasTag() && nmsItemStack.getTag().hasKey(key)) {
			return nmsItemStack.getTag().getString(key);
		}
		return null;
	}

	/**
	 * A player head wearing the base64 skin texture, with the tags of the SNBT string. The name is
	 * set last, as setTag replaces the whole tag, display name included.
	 */
	public static ItemStack getTexturedNBTItem(int amount, String displayName, String texture, String nbt) {
		// Damage 3 is the player head, the skull that can wear a skin.
		net.minecraft.server.v1_12_R1.ItemStack nmsItemStack = CraftItemStack
				.asNMSCopy(new ItemStack(Material.SKULL_ITEM, amount, (short) 3));
		
		try {
			NBTTagCompound tag = MojangsonParser.parse(nbt);
			// The Id is a name-based UUID of the texture's bytes, so one texture always gives the
			// same Id.
			tag.set("SkullOwner", MojangsonParser.parse("{Id:\"" + UUID.nameUUIDFromBytes(texture.getBytes())
					+ "\",Properties:{textures:[{Value:\"" + texture + "\"}]}}"));
			nmsItemStack.setTag(tag);
		} catch (MojangsonParseException e) {
			e.printStackTrace();
		}
		
		ItemStack itemStack = CraftItemStack.asBukkitCopy(nmsItemStack);
		ItemMeta itemMeta = itemStack.getItemMeta();
		itemMeta.setDisplayName(displayName);
		itemStack.setItemMeta(itemMeta);
		return itemStack;
	}

}
