// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.scheduler.*;

public class Bukkit
{
    private static Server server;

    /**
     * Overwrites a server already set, where Bukkit throws instead.
     */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
}
