// Stand-in for a Minecraft server, run from its console.
package host;

import java.io.*;
import java.util.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.*;
import org.yaml.snakeyaml.*;

public class ConsoleHost
{
    public final Server server = new Server("world", "world_nether", "world_the_end");
    public final JavaPlugin plugin;
    private final Map<String, Map<String, Object>> commands;
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final PrintStream out;

    public ConsoleHost(File folder, PrintStream out) throws Exception
    {
        this.out = out;
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
        plugin.init(server, new File(folder, "plugins/" + description.get("name")));
        Bukkit.setServer(server);
        plugin.onEnable();
    }

    /** Carries out one console line; false after stop */
    public boolean run(String line) throws Exception
    {
        String[] words = line.trim().split(" +");
        switch (words[0])
        {
            case "join":
                server.getOnlinePlayers().add(player(words[1]));
                server.getPluginManager().callEvent(new PlayerJoinEvent(player(words[1])));
                break;
            case "cmd":
                CommandSender sender = words[1].equals("console") ? out::println : player(words[1]);
                if (!plugin.onCommand(sender, new Command(words[2]), words[2], Arrays.copyOfRange(words, 3, words.length)))
                {
                    sender.sendMessage(String.valueOf(commands.get(words[2]).get("usage")).replace("<command>", words[2]));
                }
                break;
            case "block":
                block(words, 1).setType(Material.valueOf(words[5]));
                break;
            case "click":
                Block block = block(words, 2);
                boolean air = block.getType() == Material.AIR;
                server.getPluginManager().callEvent(new PlayerInteractEvent(player(words[1]),
                        air ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, air ? null : block));
                break;
            case "drop":
                Block plate = block(words, 1);
                plate.getWorld().dropItem(plate.getLocation(), new ItemStack(Material.valueOf(words[5]), Integer.parseInt(words[6])));
                // Fires one EntityInteractEvent per drop on a plate and names no entity, whereas a
                // server fires it from the item entity pressing the plate.
                if (plate.getType() == Material.WOOD_PLATE || plate.getType() == Material.STONE_PLATE)
                {
                    server.getPluginManager().callEvent(new EntityInteractEvent(plate));
                }
                break;
            case "tick":
                for (int i = Integer.parseInt(words[1]); i > 0; i--)
                {
                    // A tick only runs scheduled tasks; items never move, merge or despawn as they
                    // would on a server.
                    server.getScheduler().tick();
                }
                break;
            case "show":
                List<ItemStack> contents = new ArrayList<ItemStack>(Arrays.asList(((Chest) block(words, 1).getState()).getInventory().getContents()));
                contents.removeAll(Collections.singleton(null));
                out.println(contents);
                break;
            case "stop":
                plugin.onDisable();
                return false;
        }
        return true;
    }

    private Player player(String name) { return players.computeIfAbsent(name, key -> new Player(name, out)); }

    private Block block(String[] words, int at)
    {
        return server.getWorld(words[at]).getBlockAt(Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]), Integer.parseInt(words[at + 3]));
    }

    public static void main(String[] args) throws Exception
    {
        ConsoleHost host = new ConsoleHost(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            try
            {
                if (!host.run(line))
                {
                    return;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        host.plugin.onDisable();
    }
}
