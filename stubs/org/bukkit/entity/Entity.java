// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.*;

public class Entity
{
    private final Location location;

    public Entity(Location location) { this.location = location; }

    public Location getLocation() { return location; }

    public void remove() { location.getWorld().getEntities().remove(this); }
}
