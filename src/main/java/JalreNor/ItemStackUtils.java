/*
 * Makes named item stacks and heads that carry a texture string: getTexturedSkull builds a head
 * with getItem, then writes a fresh profile holding that texture into the meta's profile field by
 * reflection.
 */
package JalreNor;

import java.lang.reflect.Field;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

public class ItemStackUtils {

	public static ItemStack getItem(Material material, int amount, int data, String name) {
		ItemStack item = new ItemStack(material, amount, (short) data);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}

	// The server's skull meta keeps its owner's profile, which carries the texture, in a private field.
	public static ItemStack getTexturedSkull(String name, String texture) {
		ItemStack skull = getItem(Material.getMaterial(FurnaceHandler.versionId >= 13 ? "LEGACY_SKULL_ITEM" : "SKULL_ITEM"), 1, 3, name);
		ItemMeta meta = skull.getItemMeta();
		GameProfile profile = new GameProfile(UUID.randomUUID(), null);
		profile.getProperties().put("textures", new Property("textures", texture));
		try {
			// The field is looked up on the meta's own class only; if it is missing, the exception
			// is printed and the head comes back without its texture.
			Field field = meta.getClass().getDeclaredField("profile");
			field.setAccessible(true);
			field.set(meta, profile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		skull.setItemMeta(meta);
		return skull;
	}
}
