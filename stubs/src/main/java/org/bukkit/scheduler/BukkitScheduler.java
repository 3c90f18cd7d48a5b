// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit.scheduler;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/** Counts ticks and runs each task on the tick it is due, in the order it was scheduled. */
public class BukkitScheduler {
    private record Task(long due, int id, Plugin plugin, Runnable runnable) {
    }

    private final PriorityQueue<Task> tasks = new PriorityQueue<>(Comparator.comparingLong(Task::due).thenComparingInt(Task::id));
    private long tick;
    private int ids;

    /**
     * Takes tasks from a disabled or null plug-in, unlike Bukkit, which throws.
     */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable runnable, long delay) {
        tasks.add(new Task(tick + Math.max(1, delay), ++ids, plugin, runnable));
        return ids;
    }

    public void cancelAllTasks() {
        tasks.clear();
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin() == plugin);
    }

    public void tick() {
        tick++;
        while (!tasks.isEmpty() && tasks.peek().due() <= tick) {
            try {
                tasks.poll().runnable().run();
            } catch (Throwable e) {
                Logger.getLogger("Minecraft").log(Level.WARNING, "A task threw an exception", e);
            }
        }
    }
}
