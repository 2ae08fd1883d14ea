/*
 * A generic ring queue of fixed capacity over an Object array, with head as the next slot to read
 * and tail as the next to write. One slot is kept empty, so the int constructor adds one to give
 * the requested capacity, while the default constructor holds 999. push drops items silently when
 * full, and pop and dataAt return null when empty or out of range.
 */
package com.alnovel.android.smoothcam.protocol;

public class CircleQueue <T> {

    private final int DEFAULT_SIZE = 1000;

    public int capacity;
    public Object[] elementData;
    public int head = 0;
    public int tail = 0;

    public CircleQueue() {
        capacity = DEFAULT_SIZE;
        elementData = new Object[capacity];
    }
    public CircleQueue(int initialCapacity) {
        capacity = initialCapacity + 1;
        elementData = new Object[capacity];
    }

    public T dataAt(int n) {
        if (size() < n + 1) {
            return null;
        }
        // Reads the n-th item from head without removing it. Example: capacity 5, head 3 and n 3
        // give index 1.
        return (T) elementData[(head + n) % elementData.length];
    }

    public int free() {
        return (elementData.length - size() - 1);
    }

    public T pop() {
        if (size() == 0) {
            return null;
        }
        T obj = (T) elementData[head];
        head += 1;
        if (head == elementData.length)
            head = 0;
        return obj;
    }

    public void push(T obj) {
        if (free() == 0)
            return;
        elementData[tail] = obj;
        tail += 1;
        if (tail == elementData.length)
            tail = 0;
    }

    public int size() {

        return (tail - head >= 0 ? (tail - head) : (tail + elementData.length - head));
    }



}
