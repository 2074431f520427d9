// Bukkit stand-in, see README.
package org.bukkit.material;

import java.util.Arrays;
import java.util.List;

import org.bukkit.block.BlockFace;

/** The data byte gives the facing: 2 north, 3 south, 4 west, 5 east. */
public class Furnace extends MaterialData {
	private static final List<BlockFace> FACES = Arrays.asList(BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST);

	public Furnace(byte data) { super(data); }
	public BlockFace getFacing() { return data >= 2 && data <= 5 ? FACES.get(data - 2) : BlockFace.NORTH; }
	public void setFacingDirection(BlockFace face) { data = (byte) (FACES.indexOf(face) + 2); }
}
