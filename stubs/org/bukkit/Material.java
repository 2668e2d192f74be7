// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material
{
    AIR(0, 0), STONE(1, 64), CHEST(54, 64), STONE_PLATE(70, 64), WOOD_PLATE(72, 64), DIAMOND_SWORD(276, 1), EGG(344, 16);

    private final int id;
    private final int maxStackSize;

    Material(int id, int maxStackSize)
    {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    public int getId() { return id; }

    public int getMaxStackSize() { return maxStackSize; }
}
