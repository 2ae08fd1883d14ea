/*
 * Replacement for com.huawei.hms.ml.common.utils.KeepOriginal of the HMS ML Kit base (not served):
 * marks the classes and members that the SDK's obfuscation must keep under their names.
 */
package com.huawei.hms.ml.common.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface KeepOriginal {
}
