// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.*;

import org.bukkit.plugin.java.*;

public class BukkitScheduler
{
    /** Each task's next tick and period */
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<Runnable, long[]>();
    private long now;

    /**
     * Returns no task id and replaces a task given twice, unlike Bukkit.
     */
    public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period)
    {
        tasks.put(task, new long[] {now + delay, period});
    }

    public void cancelAllTasks() { tasks.clear(); }

    public void tick()
    {
        for (Runnable task : new ArrayList<Runnable>(tasks.keySet()))
        {
            long[] times = tasks.get(task);
            if (times != null && times[0] <= now)
            {
                times[0] += times[1];
                task.run();
            }
        }
        now++;
    }
}
