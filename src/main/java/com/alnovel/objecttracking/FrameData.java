package com.alnovel.objecttracking;

import java.util.concurrent.Semaphore;

/**
 * 保存一张图片的数据、尺寸和序列号
 * 必须保证同一时刻只能有一个线程访问该对象，所以需要添加同步锁
 */
public class FrameData {

    // 图片数据
    public byte[] data;

    // 图片数据的状态标识
    boolean dirty = false;
    public int width;
    public int height;

    // 图片的序列，用来区分是否是同一张
    public long sequence = 0;

    // 同步锁 同一时刻只能有一个线程访问该对象
    private Semaphore sema = new Semaphore(1);

    // 锁住
    public void lock(){
        // Waits until the permit is held, even if the thread is interrupted meanwhile.
        sema.acquireUninterruptibly();
    }

    // 尝试获取锁，如果获取到锁返回true，没有获取到锁返回false
    public boolean tryLock(){
        return sema.tryAcquire();
    }

    // 释放锁
    public void unlock(){
        // Draining before release keeps the count at one permit, so an extra unlock never lets two
        // holders in at once.
        sema.drainPermits();
        sema.release();
    }
}
