/*
 * Drives the ACC_2 plugin through a ConsoleHost over a temporary folder by feeding it lines such
 * as join, block, cmd, click, drop, tick, show and stop. It then checks the replies players got,
 * the plugin's ac_chests map and the AC_Chests part of config.yml. start builds a host, which
 * enables the plugin. run empties the shared buffer out before playing its lines, so it returns
 * only what those lines printed.
 */
package ACC;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.event.block.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.junit.*;
import org.junit.rules.*;
import org.yaml.snakeyaml.*;

import host.*;

/**
 * Each job as the console host plays it, then the rules that the jobs rest on
 */
public class ACC_2Test
{
    /** The chest at 0 64 0 is an AC-chest, with a wood plate beside it */
    private static final String[] ACTIVATED = {"join Alex", "block world 0 64 0 CHEST", "block world 1 64 0 WOOD_PLATE",
            "cmd Alex ac-chest activate", "click Alex world 0 64 0"};
    /**
     * Player strips colour codes and puts its name in front, so a reply to Alex is matched as this
     * plain line.
     */
    private static final String ACTIVATE = "Alex: [AC-Chest] Now click on a chest to active AC on it!\n";
    private static final String DEACTIVATE = "Alex: [AC-Chest] Now click on a chest to deactive AC!\n";

    /**
     * TemporaryFolder gives each test a fresh empty root, so a config.yml saved in one test never
     * reaches another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ConsoleHost host;
    private ACC_2 plugin;

    private void start(String... lines) throws Exception
    {
        // The host enables the plugin in its constructor, so anything enabling prints is lost when
        // run resets out.
        host = new ConsoleHost(folder.getRoot(), new PrintStream(out, true));
        plugin = (ACC_2) host.plugin;
        run(lines);
    }

    /** Plays the lines and returns what they printed */
    private String run(String... lines) throws Exception
    {
        out.reset();
        for (String line : lines)
        {
            host.run(line);
        }
        return out.toString();
    }

    private Location at(String world, int x, int y, int z) { return new Location(host.server.getWorld(world), x, y, z); }

    /**
     * The cast throws when the block is no chest; with a chest beside it, Chest hands back a
     * DoubleChestInventory.
     */
    private Inventory chest(int x, int y, int z) { return ((Chest) at("world", x, y, z).getBlock().getState()).getInventory(); }

    private int items() { return host.server.getWorld("world").getEntities().size(); }

    /**
     * Fires the right-click directly rather than through a click line, so the event can be read
     * afterwards; it does not reset out.
     */
    private boolean clickIsCancelled(int x, int y, int z) throws Exception
    {
        PlayerInteractEvent click = new PlayerInteractEvent(host.server.getOnlinePlayers().get(0), Action.RIGHT_CLICK_BLOCK,
                at("world", x, y, z).getBlock());
        host.server.getPluginManager().callEvent(click);
        return click.isCancelled();
    }

    private File config() { return new File(folder.getRoot(), "plugins/AC-Chest/config.yml"); }

    /** AC_Chests in config.yml, world by world */
    private Map<String, Map<String, Object>> saved() throws Exception
    {
        // config.yml nests the world name, then the chest name, then the fields X, Y, Z and
        // doubleChest.
        return new Yaml().<Map<String, Map<String, Map<String, Object>>>>load(new String(Files.readAllBytes(config().toPath()))).get("AC_Chests");
    }

    @Test
    public void startLoadsTheSavedChestsAndGivesEveryOtherWorldASection() throws Exception
    {
        config().getParentFile().mkdirs();
        // No block stands at either spot, so the asserts below show that the saved types are taken
        // as written.
        Files.write(config().toPath(), ("AC_Chests: {world: {Chest1: {X: 0, Y: 64, Z: 0, doubleChest: false},"
                + " Chest2: {X: 5, Y: 64, Z: 0, doubleChest: true}}}").getBytes());
        start();
        assertEquals(ACC_2.chestType.chest, plugin.ac_chests.get(at("world", 0, 64, 0)));
        assertEquals(ACC_2.chestType.doubleChest, plugin.ac_chests.get(at("world", 5, 64, 0)));
        // Neither world is in the file; a missing section would print null and give nullnull, so
        // {}{} shows that both were written as empty.
        assertEquals("{}{}", "" + saved().get("world_nether") + saved().get("world_the_end"));

        // again, with a player online
        run("join Alex", "stop");
        // Enabling again by hand, with Alex online from before, must still let him use the
        // command.
        plugin.onEnable();
        assertEquals(ACTIVATE, run("cmd Alex ac-chest activate"));
    }

    @Test
    public void stopSavesEachWorldsChestsAndTheNextStartLoadsThem() throws Exception
    {
        // The chest at 3 40 8 beside 3 40 7 makes the nether one a double chest, which is saved
        // with doubleChest=true.
        start("join Alex", "block world 0 64 0 CHEST", "block world_nether 3 40 7 CHEST", "block world_nether 3 40 8 CHEST",
                "cmd Alex ac-chest activate", "click Alex world 0 64 0", "cmd Alex ac-chest activate", "click Alex world_nether 3 40 7", "stop");
        assertEquals("[{X=0, Y=64, Z=0, doubleChest=false}]", saved().get("world").values().toString());
        assertEquals("[{X=3, Y=40, Z=7, doubleChest=true}]", saved().get("world_nether").values().toString());

        start();
        assertEquals(ACC_2.chestType.chest, plugin.ac_chests.get(at("world", 0, 64, 0)));
        assertEquals(ACC_2.chestType.doubleChest, plugin.ac_chests.get(at("world_nether", 3, 40, 7)));
    }

    @Test
    public void aPlayerWhoJoinsCanUseTheCommand() throws Exception
    {
        start();
        assertEquals(DEACTIVATE, run("join Alex", "cmd Alex ac-chest deactivate"));
    }

    @Test
    public void theCommandShowsItsHelpOrStartsAMode() throws Exception
    {
        start("join Alex");
        assertEquals("Alex: [AC-Chest] Commands: (/ac-chest [command])\nAlex: [AC-Chest] /ac-chest activate - Activate AC on chest\n"
                + "Alex: [AC-Chest] /ac-chest deactivate - Deactivate AC on chest\n" + ACTIVATE, run("cmd Alex ac-chest", "cmd Alex ac-chest activate"));
    }

    @Test
    public void theCommandRefusesASecondModeOtherArgumentsAndTheConsole() throws Exception
    {
        start("join Alex", "join Bob", "cmd Alex ac-chest activate", "cmd Bob ac-chest deactivate");
        // Four refusals give five pieces, because split keeps the text before the first one and
        // the newline after the last, so each command was refused whichever mode it asked for.
        assertEquals(5, run("cmd Alex ac-chest activate", "cmd Alex ac-chest deactivate", "cmd Bob ac-chest activate",
                "cmd Bob ac-chest deactivate").split("You are already \\(de\\)activating an AC-Chest!").length);
        assertEquals("Alex: /ac-chest [activate|deactivate]\nAlex: /ac-chest [activate|deactivate]\n/ac-chest [activate|deactivate]\n",
                run("cmd Alex ac-chest open", "cmd Alex ac-chest activate now", "cmd console ac-chest activate"));
    }

    @Test
    public void aClickInActivateModeMakesAChestAnACChest() throws Exception
    {
        // The block above the chest is air, so the host sends RIGHT_CLICK_AIR with no block, and
        // the mode must outlast that click.
        start("join Alex", "block world 0 64 0 CHEST", "cmd Alex ac-chest activate", "click Alex world 0 65 0");
        assertTrue(clickIsCancelled(0, 64, 0));
        // A second click on the same chest is left alone, so the mode ends after one chest.
        assertFalse(clickIsCancelled(0, 64, 0));
        // out still holds what start's lines printed, since the two direct clicks do not reset it.
        assertEquals(ACTIVATE + "Alex: [AC-Chest] Successfully activated AC on chest!\n", out.toString());
        assertEquals(Collections.singletonMap(at("world", 0, 64, 0), ACC_2.chestType.chest), plugin.ac_chests);
    }

    @Test
    public void activatingRefusesAnACChestAndABlockThatIsNoChest() throws Exception
    {
        start(ACTIVATED);
        // Each refusal is followed by an accepted activate, so a refused click also ends the mode.
        assertEquals(ACTIVATE + "Alex: [AC-Chest] This chest is already an AC-Chest\n" + ACTIVATE + "Alex: [AC-Chest] The selected block is no chest!\n"
                + ACTIVATE, run("cmd Alex ac-chest activate", "click Alex world 0 64 0", "cmd Alex ac-chest activate",
                "click Alex world 1 64 0", "cmd Alex ac-chest activate"));
        assertEquals(1, plugin.ac_chests.size());
    }

    @Test
    public void aClickInDeactivateModeRemovesAnACChest() throws Exception
    {
        start(ACTIVATED);
        // The third deactivate is accepted, so both refused clicks ended the mode; the direct
        // click on 0 64 0 below uses it.
        run("block world 0 64 5 CHEST", "cmd Alex ac-chest deactivate", "click Alex world 0 64 5", "cmd Alex ac-chest deactivate",
                "click Alex world 1 64 0", "cmd Alex ac-chest deactivate");
        assertTrue(clickIsCancelled(0, 64, 0));
        assertEquals(DEACTIVATE + "Alex: [AC-Chest] This chest is'nt an AC-Chest!\n" + DEACTIVATE + "Alex: [AC-Chest] The selected block is no chest!\n"
                + DEACTIVATE + "Alex: [AC-Chest] Successfully deactivated AC on chest!\n", out.toString());
        assertTrue(plugin.ac_chests.isEmpty());
    }

    @Test
    public void itemsOnAPlateBesideAnACChestArePulledIntoIt() throws Exception
    {
        start(ACTIVATED);
        // Eggs stack to 16, so 20 eggs land as 16 and 4 beside the 30 stone.
        assertEquals("[30 STONE, 16 EGG, 4 EGG]\n", run("drop world 1 64 0 STONE 30", "drop world 1 64 0 EGG 20", "tick 1", "show world 0 64 0"));
        assertEquals(0, items());

        // with no item near, the task has ended
        run("tick 10", "drop world 1 64 1 STONE 1", "tick 20");
        // The drop on 1 64 1 fires no plate event, so only a task that was still running could
        // pull it; one item left means none did.
        assertEquals(1, items());

        // an AC-chest that is no chest any more is dropped
        run("block world 0 64 0 AIR", "drop world 1 64 0 STONE 2", "tick 1");
        assertTrue(plugin.ac_chests.isEmpty());
    }

    @Test
    public void aFullChestTakesOnlyItemsThatFitAStackOfTheirTypeAndData() throws Exception
    {
        start(ACTIVATED);
        // 26 stacks of 64 stone fill 26 of the 27 slots, and the 10 eggs take the last slot, which
        // has room for 6 more.
        chest(0, 64, 0).addItem(new ItemStack(Material.STONE, 26 * 64));
        chest(0, 64, 0).addItem(new ItemStack(Material.EGG, 10));
        host.server.getWorld("world").dropItem(at("world", 1, 64, 0), new ItemStack(Material.EGG, 1, (short) 1));
        // With room for only 6 eggs the slot reaches 16, and two items stay behind: the data 1 egg
        // and eggs that did not fit.
        assertTrue(run("drop world 1 64 0 EGG 7", "drop world 1 64 0 EGG 6", "tick 1", "show world 0 64 0").endsWith(" 64 STONE, 16 EGG]\n"));
        assertEquals(2, items());
    }

    @Test
    public void aDoubleChestWhoseLeftSideIsFullFillsItsRightSide() throws Exception
    {
        start(ACTIVATED);
        // Chest's getInventory puts 0 64 0 on the left and 0 64 1 on the right, whichever of the
        // two it is read from.
        run("block world 0 64 1 CHEST", "block world 1 64 0 STONE_PLATE");
        DoubleChestInventory chest = (DoubleChestInventory) chest(0, 64, 0);
        chest.getLeftSide().addItem(new ItemStack(Material.STONE, 27 * 64));
        chest.getRightSide().addItem(new ItemStack(Material.STONE, 26 * 64));
        chest.getRightSide().addItem(new ItemStack(Material.EGG, 10));
        assertTrue(run("drop world 1 64 0 EGG 6", "tick 1", "show world 0 64 1").endsWith(" 64 STONE, 16 EGG]\n"));
        assertEquals(0, items());
    }

    @Test
    public void aPlateTwoBlocksFromEveryACChestPullsNothing() throws Exception
    {
        start(ACTIVATED);
        // This chest shares its coordinates with the plate but lies in world_nether, and the chest
        // in world is two blocks from the plate.
        plugin.ac_chests.put(at("world_nether", 2, 64, 0), ACC_2.chestType.chest);
        run("block world 2 64 0 WOOD_PLATE", "drop world 1 64 1 STONE 1", "drop world 2 64 0 STONE 1", "tick 1");
        assertEquals(2, items());
    }

    @Test
    public void theExistenceCheckDropsBrokenChestsAndHalvedDoubleChests() throws Exception
    {
        start(ACTIVATED);
        // 5 64 1 turns 5 64 0 into a double chest; then the plain chest 0 64 0 is broken and the
        // double chest loses its other half, leaving only 9 64 0 intact.
        run("block world 5 64 0 CHEST", "block world 5 64 1 CHEST", "block world 9 64 0 CHEST", "cmd Alex ac-chest activate",
                "click Alex world 5 64 0", "cmd Alex ac-chest activate", "click Alex world 9 64 0", "block world 0 64 0 AIR",
                "block world 5 64 1 AIR", "tick 1");
        assertEquals(Collections.singletonMap(at("world", 9, 64, 0), ACC_2.chestType.chest), plugin.ac_chests);
    }
}
