/*
 * Replacement for com.huawei.hms.feature.dynamic.ObjectWrapper of the HMS base (not served): wraps an
 * object in an IObjectWrapper and gives it back.
 */
package com.huawei.hms.feature.dynamic;

public final class ObjectWrapper<T> extends IObjectWrapper.Stub {
    private final T mObject;

    private ObjectWrapper(T object) {
        mObject = object;
    }

    public static <T> IObjectWrapper wrap(T object) {
        return new ObjectWrapper<>(object);
    }

    /** The wrapped object, or null for no wrapper. */
    @SuppressWarnings("unchecked")
    public static <T> T unwrap(IObjectWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        if (!(wrapper instanceof ObjectWrapper)) {
            throw new IllegalArgumentException("not a wrapper of this process: " + wrapper);
        }
        return ((ObjectWrapper<T>) wrapper).mObject;
    }
}
