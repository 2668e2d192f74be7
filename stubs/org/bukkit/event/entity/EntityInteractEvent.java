// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.block.*;

public class EntityInteractEvent
{
    private final Block block;

    /**
     * Names no entity, unlike Bukkit's event.
     */
    public EntityInteractEvent(Block block) { this.block = block; }

    public Block getBlock() { return block; }
}
