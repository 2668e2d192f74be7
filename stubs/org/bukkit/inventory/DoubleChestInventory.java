// Stand-in for the Bukkit API.
package org.bukkit.inventory;

public class DoubleChestInventory extends Inventory
{
    private final Inventory left, right;

    public DoubleChestInventory(Inventory left, Inventory right)
    {
        super(left.sides[0], right.sides[0]);
        this.left = left;
        this.right = right;
    }

    public Inventory getLeftSide() { return left; }

    public Inventory getRightSide() { return right; }
}
