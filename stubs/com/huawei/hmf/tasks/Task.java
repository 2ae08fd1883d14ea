/*
 * Replacement for com.huawei.hmf.tasks.Task of the HMF tasks library (not served): the result of work
 * that runs in the background, once it is done.
 */
package com.huawei.hmf.tasks;

public class Task<T> {
    private boolean mComplete;
    private T mResult;
    private Exception mException;

    synchronized void complete(T result, Exception exception) {
        mResult = result;
        mException = exception;
        mComplete = true;
    }

    public synchronized boolean isComplete() {
        return mComplete;
    }

    /** The result; the work must be complete and must not have failed. */
    public synchronized T getResult() {
        if (!mComplete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (mException != null) {
            throw new RuntimeException(mException);
        }
        return mResult;
    }

    /** Why the work failed, or null. */
    public synchronized Exception getException() {
        return mException;
    }
}
