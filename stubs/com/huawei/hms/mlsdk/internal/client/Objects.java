/*
 * Replacement for com.huawei.hms.mlsdk.internal.client.Objects of the HMS ML Kit base (not served):
 * equality and hash helpers for the result classes.
 */
package com.huawei.hms.mlsdk.internal.client;

import java.util.Arrays;

public final class Objects {
    private Objects() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }
}
