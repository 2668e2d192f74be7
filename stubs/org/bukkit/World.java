// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.*;

import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;

public class World
{
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();
    private final List<Entity> entities = new ArrayList<Entity>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z)
    {
        return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new Block(this, x, y, z));
    }

    /**
     * The live list, which Entity.remove edits; Bukkit returns a copy.
     */
    public List<Entity> getEntities() { return entities; }

    public Item dropItem(Location location, ItemStack item)
    {
        Item entity = new Item(location, item);
        entities.add(entity);
        return entity;
    }
}
