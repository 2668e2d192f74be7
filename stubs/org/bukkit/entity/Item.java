// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.inventory.*;

public class Item extends Entity
{
    private final ItemStack item;

    public Item(Location location, ItemStack item)
    {
        super(location);
        this.item = item;
    }

    public ItemStack getItemStack() { return item; }
}
