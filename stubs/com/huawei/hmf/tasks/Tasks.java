/*
 * Replacement for com.huawei.hmf.tasks.Tasks of the HMF tasks library (not served): runs work on a
 * background thread and gives its Task.
 */
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> callInBackground(final Callable<T> callable) {
        final Task<T> task = new Task<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.complete(callable.call(), null);
                } catch (Exception e) {
                    task.complete(null, e);
                }
            }
        }, "hmf-task");
        thread.setDaemon(true);
        thread.start();
        return task;
    }
}
