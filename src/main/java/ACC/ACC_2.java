/*
 * Lets players mark chests that pick up dropped items next to them. `/ac-chest activate` or
 * `deactivate` sets a one-click mode for that player, and their next block click adds or removes
 * that chest's location in ac_chests. When an entity sets off a pressure plate near a registered
 * chest, a task runs every 10 ticks and moves dropped items within 2 blocks into that chest. The
 * registered locations are loaded from the config on enable and written back on disable, and a
 * task running every 20 ticks drops entries whose block is no longer a suitable chest.
 */
package ACC;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ACC_2 extends JavaPlugin implements Listener{
        
    /**
     * The type of the chest should be saved for logging it back in properly
     */
    enum chestType {
        /**
         * A doubleChest entry must still have a double-chest inventory, or the existence check
         * removes it; a plain chest entry stays even if a second chest is later placed next to it.
         */
        chest, doubleChest;
    }
    /**
     * Variable for like booleans
     */
    Map<Player, Boolean> playerActivateChest = new HashMap<Player, Boolean>();
    
    /**
     * Counterpart of playerActivateChest for unregistering; the command refuses to set either flag
     * while one of them is already true, so at most one is pending per player.
     */
    Map<Player, Boolean> playerDeactivateChest = new HashMap<Player, Boolean>();
    
    /**
     * Registered chest block locations mapped to their type. The interact handler, the command
     * flags, load and save, and both scheduled tasks all read or change this one map.
     */
    Map<Location, chestType> ac_chests = new HashMap<Location, chestType>();
    
    public void onEnable(){
        getServer().getPluginManager().registerEvents(this, this);
        // Players already online when the plugin enables never fire a join event, so they get
        // entries here; the handlers unbox get(pl) and need a value for every player.
        for(Player pl : getServer().getOnlinePlayers())
        {
            playerActivateChest.put(pl, false);
            playerDeactivateChest.put(pl, false);
        }
        
        /*
         * Repeating check if there are still ac-chests
         */
        checkACChestsForExistance();
        
        /*
         * Loading config
         */
        FileConfiguration config = getConfig();
        
        // Counts every chest loaded across all worlds, only for the log line below.
        int i = 0;
        for(World world : getServer().getWorlds())
        {
            // A world with no section gets an empty one, so the saved file has a node for every
            // loaded world.
            if (!config.contains("AC_Chests." + world.getName()))
            {
                config.createSection("AC_Chests."+world.getName());
            }
            else
            {
                // getKeys(false) returns only the direct children; each child is one chest holding
                // X, Y, Z and doubleChest. Any key name is read, not only the ChestN names written
                // on disable.
                Set<String> chests = config.getConfigurationSection("AC_Chests." + world.getName()).getKeys(false);
                for(String chest : chests)
                {
                    i++;
                    // The coordinates are stored as whole numbers, so the Location lands on the
                    // block's corner, matching getBlock().getLocation() in the click handler and
                    // keeping map lookups equal.
                    Location acc_loc = new Location(world,(Integer) config.get("AC_Chests." + world.getName() + "." + chest + ".X"),
                            (Integer) config.get("AC_Chests." + world.getName() + "." + chest + ".Y"),
                            (Integer) config.get("AC_Chests." + world.getName() + "." + chest + ".Z"));
                    if((Boolean) config.get("AC_Chests."+world.getName() + "." +chest + ".doubleChest") == true) {
                        ac_chests.put(acc_loc, chestType.doubleChest);
                    }
                    else
                    {
                        ac_chests.put(acc_loc, chestType.chest);
                    }
                }
            }
        }
        getServer().getLogger().info("[AC-Chest] Loaded " + i + " ac-chests");
        saveConfig();
    }
    
    public void onDisable(){
        /*
         * Stop all scheduled tasks of the plugin
         */
        getServer().getScheduler().cancelAllTasks();
        
        /*
         * Saving of every chests for next restart
         */
        FileConfiguration config = getConfig();
        
        for(World world : getServer().getWorlds())
        {
            // Each world's section is wiped first, so unregistered chests do not remain in the
            // file beside the new entries.
            config.set("AC_Chests."+world.getName(), null);
        }
        int i = 0;
        for(Entry<Location, chestType> acc : ac_chests.entrySet())
        {
            i++;
            String world = acc.getKey().getWorld().getName();
            // The counter runs across all worlds, so the keys never repeat. For example, two
            // chests in one world and one in another are saved as Chest1, Chest2, then Chest3.
            config.createSection("AC_Chests."+ world + ".Chest" + i);
            config.set("AC_Chests."+world+".Chest" + i + ".X", acc.getKey().getBlockX());
            config.set("AC_Chests."+world+".Chest" + i + ".Y", acc.getKey().getBlockY());
            config.set("AC_Chests."+world+".Chest" + i + ".Z", acc.getKey().getBlockZ());
            if(acc.getValue() == chestType.doubleChest)
            {
                config.set("AC_Chests."+world+".Chest" + i + ".doubleChest", true);
            }
            else
            {
                config.set("AC_Chests."+world+".Chest" + i + ".doubleChest", false);
            }
        }
        getServer().getLogger().info("[AC-Chest] Saved " + i + " ac-chests");
        saveConfig();
        // The maps are emptied, so a later onEnable starts over from the saved config and the
        // online-player loop.
        playerActivateChest.clear();
        playerDeactivateChest.clear();
        ac_chests.clear();
        
        
    }
    
    /**
     * Adds the player to the variables and maps
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event)
    {
        // Both flags start as false, so the command's "already (de)activating" test passes for a
        // new player.
        playerActivateChest.put(event.getPlayer(), false);
        playerDeactivateChest.put(event.getPlayer(), false);
    }
    
    
    /**
     * If a ac-chest pressure plate is pressed
     */
    @EventHandler
    public void onEntityInteract(final EntityInteractEvent event)
    {
        // Only wooden and stone pressure plates count; every other block is ignored.
        if(event.getBlock().getTypeId() != Material.WOOD_PLATE.getId() && event.getBlock().getTypeId() != Material.STONE_PLATE.getId()) return;
        if(getChestByPressurePlate(event.getBlock().getLocation()) == null) return;
        final Location acc_loc = getChestByPressurePlate(event.getBlock().getLocation());
        if(acc_loc == null){ 
            return;
        }
    
        // Starts immediately (delay 0) and repeats every 10 ticks. Each plate trigger near a
        // registered chest schedules a separate task for that chest.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){

        @Override
        public void run() {
            //beim schreiten
            if(areEntitiesNearby(acc_loc))
            {
                for (Entity entity : acc_loc.getChunk().getEntities())
                {
                    // Distance is measured from the chest block's corner. An item at (10.5, 65,
                    // 10.5) near a chest at (10, 64, 10) is about 1.22 away and is taken, while
                    // one 2 or more away is left alone.
                    if(entity.getLocation().distance(acc_loc) < 2)
                    {
                        if (entity instanceof Item)
                        {
                            
                            Item item = (Item) entity;
                            if(acc_loc.getBlock().getState() instanceof Chest)
                            {
                                Chest chest = (Chest) acc_loc.getBlock().getState();
                                // An item is skipped only when the chest has no empty slot and no
                                // stack of the same type and data with room for its whole amount.
                                if(!(inventoryHasEmptySlot(chest.getInventory())) && !(isPlaceForItem(chest.getInventory(), item.getItemStack())))
                                {
                                    continue;
                                }
                                // The item entity is removed only after addItem, so it disappears
                                // from the world once its stack has been given to the chest.
                                chest.getInventory().addItem(item.getItemStack());
                                entity.remove();
                            }
                            else
                            {
                                // If the block is no longer a chest, the location is unregistered
                                // and the scan of this chunk ends.
                                ac_chests.remove(acc_loc);
                                break;
                            }
                        }
                    }
                }
            }
            else
            {
                Bukkit.getScheduler().cancelAllTasks();
            }
        }
        }, 0, 10);
    }

    /**
     * Clicking on a chest
     */
    @EventHandler
    public void onPlayerInteractBlock(PlayerInteractEvent evt){
        Block clickedBlock = evt.getClickedBlock();
        Player pl = evt.getPlayer();
        // Clicks on air carry no block, so only clicks on a block can register or unregister a
        // chest.
        if(clickedBlock == null || evt.getAction() == Action.LEFT_CLICK_AIR || evt.getAction() == Action.RIGHT_CLICK_AIR) return;
            
        // Activation is checked first, so if both flags were ever true, the click would activate.
        if(playerActivateChest.get(pl) == true)
        {
            if(clickedBlock.getTypeId() == Material.CHEST.getId())
            {
                    
                if(!(ac_chests.containsKey(clickedBlock.getLocation())))
                {
                    playerActivateChest.put(pl, false);
                    pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " Successfully activated AC on chest!");
                        
                    // The block id already says chest, but the Chest cast needs the block state.
                    // The type is taken from the inventory, so the half that was clicked is the
                    // location stored, tagged as doubleChest.
                    if(clickedBlock.getState() instanceof Chest)
                    {
                        Chest chest = (Chest) clickedBlock.getState();
                        if(chest.getInventory() instanceof DoubleChestInventory)
                        {
                            ac_chests.put(clickedBlock.getLocation(), chestType.doubleChest);
                        }
                        else
                        {
                            ac_chests.put(clickedBlock.getLocation(), chestType.chest);
                        }
                    }
                    
                }
                else
                {
                    pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " This chest is already an AC-Chest");
                    playerActivateChest.put(pl, false);
                }
                    
            }
            else
            {
                pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " The selected block is no chest!");
                playerActivateChest.put(pl, false);
            }
            // The click is cancelled whenever a selection mode was used, so the selecting click
            // does not also act on the block, for example by opening the chest.
            evt.setCancelled(true);
        }
        else if (playerDeactivateChest.get(pl) == true)
        {
            if(clickedBlock.getTypeId() == Material.CHEST.getId())
            {
                // The lookup uses the clicked block's exact location. For a double chest, only the
                // half that was clicked at activation matches.
                if(ac_chests.containsKey(clickedBlock.getLocation()))
                {
                    ac_chests.remove(clickedBlock.getLocation());
                    playerDeactivateChest.put(pl, false);
                    pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " Successfully deactivated AC on chest!");
                    
                }
                else
                {
                    pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " This chest is'nt an AC-Chest!");
                    playerDeactivateChest.put(pl, false);
                }
            }
            else
            {
                pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " The selected block is no chest!");
                playerDeactivateChest.put(pl, false);
            }
            evt.setCancelled(true);
        }
        return;
    }

    
    /**
     * Handles only players running `ac-chest`. With no arguments it prints help; with one
     * argument, `activate` or `deactivate`, it sets the matching flag. Any other sender, command,
     * argument or argument count returns false.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
    {
        if (sender instanceof Player)
        {
            Player pl = (Player) sender;
            if(cmd.getName().equalsIgnoreCase("ac-chest"))
            {
                if(args.length == 0)
                {
                    pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " Commands: (/ac-chest [command])");
                    pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " /ac-chest activate - Activate AC on chest");
                    pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " /ac-chest deactivate - Deactivate AC on chest");
                    return true;
                }
                else if (args.length == 1)
                {
                    if(args[0].equalsIgnoreCase("activate"))
                    {
                        // A new mode starts only when neither flag is set, so a player cannot
                        // start both modes at once.
                        if (playerActivateChest.get(pl) == false && playerDeactivateChest.get(pl) == false)
                        {
                            pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " Now click on a chest to active AC on it!");
                            playerActivateChest.put(pl, true);
                            return true;
                        }
                        else
                        {
                            pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " You are already (de)activating an AC-Chest!");
                            return true;
                        }
                    }
                    else if(args[0].equalsIgnoreCase("deactivate"))
                    {
                        if (playerActivateChest.get(pl) == false && playerDeactivateChest.get(pl) == false)
                        {
                            pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " Now click on a chest to deactive AC!");
                            playerDeactivateChest.put(pl, true);
                            return true;
                        }
                        else
                        {
                            pl.sendMessage(ChatColor.GREEN + "[AC-Chest]" + ChatColor.WHITE + " You are already (de)activating an AC-Chest!");
                            return true;
                        }
                    }
                }
                else
                {
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }
    
    
    /**
     * Every 20 ticks, removes entries whose block is no longer a chest, or that were saved as
     * doubleChest but now have a single-chest inventory.
     */
    private void checkACChestsForExistance()
    {
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
            @Override
            public void run()
            {
                // The explicit iterator lets entries be removed with iterator.remove() while the
                // map is being walked.
                for(Iterator<Entry<Location, chestType>> iterator = ac_chests.entrySet().iterator(); iterator.hasNext();)
                {
                    Entry<Location, chestType> acc = iterator.next();
                    if(acc.getKey().getBlock().getState() instanceof Chest)
                    {
                        Chest chest = (Chest) acc.getKey().getBlock().getState();
                        if(acc.getValue() == chestType.doubleChest)
                        {
                            if(!(chest.getInventory() instanceof DoubleChestInventory))
                            {
                                iterator.remove();
                            }
                        }
                    }
                    else
                    {
                        iterator.remove();
                        
                    }
                }
            }
        }, 0, 20);
    }
    
    /**
     * Only entities in the chest's own chunk are checked. It returns true for the first dropped
     * item closer than 2 to the chest location, and false if there is none.
     */
    private Boolean areEntitiesNearby(Location acc_loc)
    {
        for (Entity entity : acc_loc.getChunk().getEntities())
        {
            if(entity.getLocation().distance(acc_loc) < 2)
            {
                if (entity instanceof Item)
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the first registered chest in the same world that lies less than 2 from the plate's
     * block location, or null. For a plate at (10,64,10), a chest at (11,64,11) is about 1.41 away
     * and matches, but one at (12,64,10) is exactly 2 away and does not. If several match, the
     * HashMap's iteration order decides which one is returned.
     */
    private Location getChestByPressurePlate(Location plate_loc)
    {
        for(Entry<Location, chestType> c_loc : ac_chests.entrySet())
        {
            if(plate_loc.getWorld() == c_loc.getKey().getWorld() && plate_loc.getBlock().getLocation().distance(c_loc.getKey()) < 2)
            {
                return c_loc.getKey();
            }
        }
        return null;
    }
    
    /**
     * A null slot counts as empty. For a double chest, each half's contents are scanned in turn,
     * left side first.
     */
    private boolean inventoryHasEmptySlot(Inventory inv)
    {
        if(inv instanceof DoubleChestInventory)
        {
            DoubleChestInventory doubleinv = (DoubleChestInventory) inv;
            
            for(ItemStack stack : doubleinv.getLeftSide().getContents())
            {
                if(stack == null)
                {
                    return true;
                }
            }
            for(ItemStack stack : doubleinv.getRightSide().getContents())
            {
                if(stack == null)
                {
                    return true;
                }
            }
        }
        else
        {
        for(ItemStack stack : inv.getContents())
        {
            if(stack == null)
            {
                return true;
            }
        }
        }
        return false;
    }
    
    /**
     * Returns true at the first empty slot or the first stack with the same type id and equal data
     * whose amount plus the item's amount is at most the max stack size. The test "< max + 1"
     * means "<= max": with max 64, 40 + 24 = 64 passes and 41 + 24 = 65 fails.
     */
    private boolean isPlaceForItem(Inventory inv, ItemStack item)
    {
        if(inv instanceof DoubleChestInventory)
        {
            DoubleChestInventory doubleinv = (DoubleChestInventory) inv;
            
            for(ItemStack stack : doubleinv.getLeftSide().getContents())
            {
                if(stack == null)
                {
                    return true;
                }
                else
                {
                   if(stack.getTypeId() == item.getTypeId())
                   {
                       if(stack.getData().equals(item.getData()))
                       {
                           // The limit comes from the incoming item's material, which is the same
                           // as the slot's because the type ids were just compared.
                           if((stack.getAmount() + item.getAmount()) < item.getType().getMaxStackSize() + 1)
                           {
                               return true;
                           }
                       }
                   }
                }
            }
            for(ItemStack stack : doubleinv.getRightSide().getContents())
            {
                if(stack == null)
                {
                    return true;
                }
                else
                {
                   if(stack.getTypeId() == item.getTypeId())
                   {
                       if(stack.getData().equals(item.getData()))
                       {
                           if((stack.getAmount() + item.getAmount()) < item.getType().getMaxStackSize() + 1)
                           {
                               return true;
                           }
                       }
                   }
                }
            }
        }
        else
        {
        // A single chest has one contents array, so it is scanned directly with the same slot
        // rules as each half of a double chest.
        for(ItemStack stack : inv.getContents())
        {
            if(stack == null)
            {
                return true;
            }
            else
            {
               if(stack.getTypeId() == item.getTypeId())
               {
                   if(stack.getData().equals(item.getData()))
                   {
                       if((stack.getAmount() + item.getAmount()) < item.getType().getMaxStackSize() + 1)
                       {
                           return true;
                       }
                   }
               }
            }
        }
        }
        // Reached only when every slot is taken and no matching stack can absorb the whole item
        // amount.
        return false;
    }
}
