// Stand-in for the platform's ThreadPools.
package kd.bos.threads;

public class ThreadPools {
    public static ThreadPool newCachedThreadPool(String name, int coreSize, int maxSize) {
        return new ThreadPool(name, maxSize);
    }
}
