// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.*;

public class Inventory
{
    /** The slots, side by side; null where empty */
    final ItemStack[][] sides;

    public Inventory(ItemStack[]... sides) { this.sides = sides; }

    public ItemStack[] getContents()
    {
        List<ItemStack> contents = new ArrayList<ItemStack>();
        for (ItemStack[] side : sides)
        {
            contents.addAll(Arrays.asList(side));
        }
        return contents.toArray(new ItemStack[0]);
    }

    /**
     * Fills the stacks of the same type and data up to the max stack size, then empty slots
     */
    public void addItem(ItemStack item)
    {
        int left = item.getAmount();
        int max = item.getType().getMaxStackSize();
        for (ItemStack[] side : sides)
        {
            for (ItemStack stack : side)
            {
                if (stack != null && stack.getType() == item.getType() && stack.getData().equals(item.getData()))
                {
                    int moved = Math.min(left, max - stack.amount);
                    stack.amount += moved;
                    left -= moved;
                }
            }
        }
        for (ItemStack[] side : sides)
        {
            for (int i = 0; i < side.length && left > 0; i++)
            {
                if (side[i] == null)
                {
                    side[i] = new ItemStack(item.getType(), Math.min(left, max), item.getData());
                    left -= side[i].amount;
                }
            }
        }
    }
}
