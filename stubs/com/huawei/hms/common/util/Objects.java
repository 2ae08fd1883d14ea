/*
 * Replacement for com.huawei.hms.common.util.Objects of the HMS base (not served): the same equality
 * and hash helpers as com.huawei.hms.mlsdk.internal.client.Objects, under the name MLHandKeypoint uses.
 */
package com.huawei.hms.common.util;

public final class Objects {
    private Objects() {
    }

    public static boolean equal(Object a, Object b) {
        return com.huawei.hms.mlsdk.internal.client.Objects.equal(a, b);
    }

    public static int hashCode(Object... values) {
        return com.huawei.hms.mlsdk.internal.client.Objects.hashCode(values);
    }
}
