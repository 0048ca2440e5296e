/*
 * Wraps a ThreadPoolExecutor that is built only on the first execute call, from the sizes and
 * keep-alive stored by the constructor. Tasks wait in an unbounded LinkedBlockingQueue, so offers
 * never fail and the pool never grows past corePoolSize. maxPoolSize therefore has no effect here.
 */
package com.tordabex.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    int corePoolSize;
    int maxPoolSize;

    long keepAliveTime;

    public TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime){
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    ThreadPoolExecutor executor;

    /**
     * The lock is the TaskExecutor class object, so it is shared by every instance. The second
     * null check stops two threads that both saw null from each building a pool.
     */
    private ThreadPoolExecutor getExecutor(){
        if (null==executor){
            synchronized (TaskExecutor.class){
                if (executor==null){
                    LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    RejectedExecutionHandler abortPolicy = new ThreadPoolExecutor.AbortPolicy();
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                            workQueue,threadFactory,abortPolicy);
                }
            }
        }
        return executor;
    }

    public void execute(Runnable runnable){
        // getExecutor is called for its side effect of creating the pool. The next line then reads
        // the field directly.
        getExecutor();
        executor.execute(runnable);
    }
}
