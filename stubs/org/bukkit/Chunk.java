// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.*;

import org.bukkit.entity.*;

public class Chunk
{
    private final World world;
    private final int x, z;

    Chunk(World world, int x, int z)
    {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public Entity[] getEntities()
    {
        List<Entity> inside = new ArrayList<Entity>();
        for (Entity entity : world.getEntities())
        {
            if (entity.getLocation().getBlockX() >> 4 == x && entity.getLocation().getBlockZ() >> 4 == z)
            {
                inside.add(entity);
            }
        }
        return inside.toArray(new Entity[0]);
    }
}
