/*
 * Holds one OpenCV Mat frame and its sequence number behind a one-permit semaphore; callers lock
 * or tryLock before using mat or sequence and unlock afterwards.
 */
package com.alnovel.objecttracking;

import java.util.concurrent.Semaphore;

import org.opencv.core.Mat;

/**
 * 以Mat格式保存一张图片及其序列号，通过同步锁控制访问
 */

public class MatData {

    // 图片数据，格式为Mat
    public Mat mat;

    // 图片数据的状态标识
    boolean dirty = false;

    // 图片的序列，用来区分是否是同一张
    public long sequence = 0;

    // 同步锁
    private Semaphore sema = new Semaphore(1);

    public MatData(){
        this.mat = new Mat();
    }

    // 锁住
    public void lock(){
        try {
            sema.acquire();
        } catch (InterruptedException e) {
            // An interrupted wait still ends holding the permit, and the interrupt flag is set
            // again for the caller.
            e.printStackTrace();
            sema.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
    }

    // 尝试获取锁，如果获取到锁返回true，没有获取到锁返回false
    public boolean tryLock(){
        return sema.tryAcquire();
    }

    // 释放锁
    public void unlock(){
        // Draining first caps the count at one permit, even after a repeated unlock.
        sema.drainPermits();
        sema.release();
    }
}
