/*
 * Lazily creates a single shared TaskExecutor with 4 core threads, a 4-thread maximum and a 3000
 * ms keep-alive. It uses double-checked locking on a volatile field so concurrent first callers
 * all get the same instance.
 */
package com.tordabex.executor;

public class ExecutorHolder {
    static volatile TaskExecutor instance;
    public static TaskExecutor getInstance(){
        if (null==instance){
            synchronized (TaskExecutor.class){
                if (null==instance){
                    instance = new TaskExecutor(4,4,3000);
                }
            }
        }
        return instance;
    }
}
