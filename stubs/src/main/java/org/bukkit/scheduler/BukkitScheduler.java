// Part of the stand-in for the Minecraft server: the scheduler, counted in ticks of 50 ms. A task
// runs no sooner than the next tick; one that throws is printed and the server goes on.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Server server;
    private final List<BukkitTask> tasks = new ArrayList<>();
    private int nextId = 1;
    private long tick;

    public BukkitScheduler(Server server) {
        this.server = server;
    }

    public long getCurrentTick() {
        return tick;
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(nextId++, plugin, task, tick + Math.max(delay, 1), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void cancelTask(int id) {
        for (BukkitTask task : tasks) {
            if (task.id == id) {
                task.cancel();
            }
        }
    }

    public void cancelTasks(Plugin plugin) {
        for (BukkitTask task : tasks) {
            if (task.owner == plugin) {
                task.cancel();
            }
        }
    }

    /** Runs the tasks due in the next tick, in the order they are due and were scheduled. */
    public void tick() {
        tick++;
        List<BukkitTask> due = new ArrayList<>();
        for (BukkitTask task : tasks) {
            if (task.next <= tick) {
                due.add(task);
            }
        }
        due.sort(Comparator.comparingLong((BukkitTask t) -> t.next).thenComparingInt(t -> t.id));
        for (BukkitTask task : due) {
            if (task.cancelled) {
                continue;
            }
            try {
                task.task.run();
            } catch (Throwable e) {
                server.print(e);
            }
            if (task.period < 0) {
                task.cancel();
            }
            task.next = tick + Math.max(task.period, 1);
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
