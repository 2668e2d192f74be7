// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.io.*;

import org.bukkit.command.*;

public class Player implements CommandSender
{
    private final String name;
    private final PrintStream out;

    public Player(String name, PrintStream out)
    {
        this.name = name;
        this.out = out;
    }

    /**
     * Prints the name and colour-stripped text instead of messaging a client.
     */
    @Override
    public void sendMessage(String message) { out.println(name + ": " + message.replaceAll("\u00A7.", "")); }
}
