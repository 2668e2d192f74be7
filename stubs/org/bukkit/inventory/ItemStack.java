// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import org.bukkit.*;

public class ItemStack
{
    private final Material type;
    int amount;
    private final short data;

    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short data)
    {
        this.type = type;
        this.amount = amount;
        this.data = data;
    }

    public Material getType() { return type; }

    public int getTypeId() { return type.getId(); }

    public int getAmount() { return amount; }

    /**
     * Returns the damage value, where Bukkit's getData returns MaterialData.
     */
    public Short getData() { return data; }

    @Override
    public String toString() { return amount + " " + type; }
}
