// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.inventory.*;

public class Block
{
    private final World world;
    final int x, y, z;
    private Material type = Material.AIR;
    Inventory inventory;

    public Block(World world, int x, int y, int z)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public Material getType() { return type; }

    public int getTypeId() { return type.getId(); }

    public void setType(Material type)
    {
        this.type = type;
        inventory = type == Material.CHEST ? new Inventory(new ItemStack[27]) : null;
    }

    public Location getLocation() { return new Location(world, x, y, z); }

    public BlockState getState() { return type == Material.CHEST ? new Chest(this) : new BlockState(); }
}
