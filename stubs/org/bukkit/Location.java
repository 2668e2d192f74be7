// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.*;

import org.bukkit.block.*;

public class Location
{
    private final World world;
    private final double x, y, z;

    public Location(World world, double x, double y, double z)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    /**
     * Casts toward zero, so x -0.5 gives block 0, where Bukkit floors to -1.
     */
    public int getBlockX() { return (int) x; }

    public int getBlockY() { return (int) y; }

    public int getBlockZ() { return (int) z; }

    public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }

    public Chunk getChunk() { return new Chunk(world, getBlockX() >> 4, getBlockZ() >> 4); }

    public double distance(Location o)
    {
        if (o.world != world)
        {
            throw new IllegalArgumentException("Locations in two worlds");
        }
        return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
    }

    private List<Object> key() { return Arrays.asList(world, x, y, z); }

    @Override
    public boolean equals(Object o) { return o instanceof Location && key().equals(((Location) o).key()); }

    @Override
    public int hashCode() { return key().hashCode(); }
}
