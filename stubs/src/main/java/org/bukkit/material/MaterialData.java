// Bukkit stand-in, see README.
package org.bukkit.material;

public class MaterialData {
	protected byte data;

	public MaterialData(byte data) { this.data = data; }
	public byte getData() { return data; }
}
