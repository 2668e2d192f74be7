// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;

public abstract class JavaPlugin
{
    private Server server;
    private FileConfiguration config;

    /** The server hands itself over and reads config.yml */
    public void init(Server server, File dataFolder) throws IOException
    {
        this.server = server;
        // Reads config.yml at once, where Bukkit reads it on the first getConfig.
        config = new FileConfiguration(new File(dataFolder, "config.yml"));
    }

    public Server getServer() { return server; }

    public FileConfiguration getConfig() { return config; }

    public void saveConfig() { config.save(); }

    public void onEnable() {}

    public void onDisable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
