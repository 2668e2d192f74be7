// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.*;
import java.util.logging.*;

import org.bukkit.entity.*;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.*;

public class Server
{
    private final Map<String, World> worlds = new LinkedHashMap<String, World>();
    private final List<Player> players = new ArrayList<Player>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(String... worldNames)
    {
        for (String name : worldNames)
        {
            worlds.put(name, new World(name));
        }
    }

    public Collection<World> getWorlds() { return worlds.values(); }

    public World getWorld(String name) { return worlds.get(name); }

    /**
     * A mutable list the host adds players to; Bukkit's online players are not for adding to.
     */
    public List<Player> getOnlinePlayers() { return players; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public Logger getLogger() { return Logger.getLogger("Minecraft"); }
}
