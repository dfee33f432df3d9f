// Stand-in for the server's scheduler (what CraftScheduler is on a real server): sync tasks run on
// the server thread after the current action, async ones on threads of their own.
package standin;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

class StandInScheduler implements BukkitScheduler {
    private static final BukkitTask TASK = new BukkitTask() {
    };
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Queue<Thread> threads = new ConcurrentLinkedQueue<>();
    private final Logger logger;

    StandInScheduler(Logger logger) {
        this.logger = logger;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        tasks.add(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                logger.log(Level.WARNING, "A task for " + plugin.getName() + " generated an exception", e);
            }
        });
        return TASK;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTask(plugin, task);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Thread thread = new Thread(task, plugin.getName() + " async task");
        threads.add(thread);
        thread.start();
        return TASK;
    }

    /** Runs the sync tasks and waits for the async ones, until none is left. */
    void runPending() throws InterruptedException {
        while (!tasks.isEmpty() || !threads.isEmpty()) {
            for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
                task.run();
            }
            for (Thread thread = threads.poll(); thread != null; thread = threads.poll()) {
                thread.join();
            }
        }
    }
}
