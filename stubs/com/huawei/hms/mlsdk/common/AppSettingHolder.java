/*
 * Replacement for com.huawei.hms.mlsdk.common.AppSettingHolder of the HMS ML Kit base (not served): a
 * key made of an app's key and an analyzer setting, under which an analyzer is kept for reuse.
 */
package com.huawei.hms.mlsdk.common;

import com.huawei.hms.mlsdk.internal.client.Objects;

public final class AppSettingHolder<T> {
    private final Object mAppKey;
    private final T mSetting;

    private AppSettingHolder(Object appKey, T setting) {
        mAppKey = appKey;
        mSetting = setting;
    }

    public static <T> AppSettingHolder<T> create(Object appKey, T setting) {
        return new AppSettingHolder<>(appKey, setting);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppSettingHolder)) {
            return false;
        }
        AppSettingHolder<?> other = (AppSettingHolder<?>) o;
        return Objects.equal(mAppKey, other.mAppKey) && Objects.equal(mSetting, other.mSetting);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mAppKey, mSetting);
    }
}
