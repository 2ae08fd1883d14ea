/*
 * Marker class whose only content is the BindingBuildInfo annotation; it declares no members.
 */
package com.alnovel.android.smoothcam;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
