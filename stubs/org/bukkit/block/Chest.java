// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.inventory.*;

public class Chest extends BlockState
{
    private final Block block;

    Chest(Block block) { this.block = block; }

    public Inventory getInventory()
    {
        for (int[] side : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}})
        {
            Block other = block.getWorld().getBlockAt(block.x + side[0], block.y, block.z + side[1]);
            if (other.getType() == Material.CHEST)
            {
                return side[0] + side[1] < 0 ? new DoubleChestInventory(other.inventory, block.inventory)
                        : new DoubleChestInventory(block.inventory, other.inventory);
            }
        }
        return block.inventory;
    }
}
