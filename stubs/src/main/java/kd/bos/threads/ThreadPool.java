// Stand-in for the platform's ThreadPool: at most max named daemon threads, the rest queued.
package kd.bos.threads;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ThreadPool {
    private static final Log LOG = LogFactory.getLog(ThreadPool.class);
    private final ThreadPoolExecutor executor;

    ThreadPool(String name, int max) {
        AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(max, max, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), task -> {
            Thread thread = new Thread(task, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                LOG.error("task failed", e);
            }
        });
    }
}
