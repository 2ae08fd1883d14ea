/*
 * Replacement for com.huawei.hms.mlsdk.dynamic.IInitializer of the HMS ML Kit base (not served): an
 * ML module loaded on demand, with its context and the delegate that does its work.
 */
package com.huawei.hms.mlsdk.dynamic;

import android.content.Context;
import android.os.IInterface;

public interface IInitializer {
    Context getDynamicContext();

    IInterface getDynamicDelegate();
}
