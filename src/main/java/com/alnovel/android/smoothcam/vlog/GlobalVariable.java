/*
 * Holds one app-wide static flag that picks horizontal or vertical transitions.
 */
package com.alnovel.android.smoothcam.vlog;

public class GlobalVariable {
    // 这是一个全局变量，存储转场的方向，如果是true，那么应该使用水平的转场
    public static boolean isHorizontalTransition = true;
}
