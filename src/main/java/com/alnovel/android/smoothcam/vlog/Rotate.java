/*
 * Resizes and repositions the views of the vlog screen for the two orientations by rewriting their
 * layout params and then applying them again with setLayoutParams, which triggers a new layout
 * pass. Every method is static and keeps no state of its own. Callers pass in the views and a
 * rotation value; 0 takes the first branch and any other value takes the second, except in
 * adjustSmartShootPreIv, which tests for exactly 90. Sizes are given in dp and converted to pixels
 * with DensityUtil. The two preview sizing methods read the video size already stored on the
 * TextureVideoView, so that size must be known before either runs. Methods that cast to
 * ConstraintLayout.LayoutParams need the view to sit directly in a ConstraintLayout.
 */
package com.alnovel.android.smoothcam.vlog;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.vlog.widget.FastTransitionProgressBar;
import com.alnovel.android.smoothcam.vlog.widget.TextureVideoView;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class Rotate {
    private static final String TAG = "Rotate";

    // 本类的作用，就是通过调节约束布局的属性，来实现“旋转”的功能

    public static void adjustFullPreview(Context context, int rotation, int layoutRotation, TextureVideoView tvv) {
        // Devices on API 23 (M) and lower keep the preview size given by the layout; only newer
        // devices are resized.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return;
        }
        ViewGroup.LayoutParams tlp = tvv.getLayoutParams();
        // These are fixed boxes: 400x225 dp for a landscape frame, and 345 dp wide for a portrait
        // one, converted to pixels for this screen.
        int w = DensityUtil.dp2px(context, 400);
        int h = DensityUtil.dp2px(context, 225);
        int hh = DensityUtil.dp2px(context, 345);
        if (rotation == 0) {
            //手机竖屏
            // 全屏预览窗口是竖向的
            if (layoutRotation == 0) {
                //相机编码方向竖直
                tlp.width = hh;
                // The height follows the video's aspect ratio at the fixed width. For example, if
                // 345 dp is 1035 px, a 1080x1920 video gives 1035 / 1080 * 1920 = 1840 px. This
                // needs mVideoWidth to be set and non-zero.
                tlp.height = (int) ((float) hh / (float) tvv.mVideoWidth * tvv.mVideoHeight);
            } else {
                //相机编码方向横向
                tlp.width = h;
                // This is the landscape box turned on its side, 225 dp wide and 400 dp high.
                tlp.height = w;
            }
        } else {
            //手机横向
            // 全屏预览窗口是横向的
            if (layoutRotation == 0) {
                tlp.width = w;
                tlp.height = h;
            } else {
                tlp.height = h;
                // The width scales from the fixed height. For example, a height of 675 px with a
                // 1080x1920 video gives 675 / 1920 * 1080 = 379 px.
                tlp.width = (int) ((float) h / (float) tvv.mVideoHeight * tvv.mVideoWidth);
            }
        }
        Log.d(TAG, "adjustFullPreview:tw=" + tlp.width + " th=" + tlp.height + " vw="
                + tvv.mVideoWidth + " vh=" + tvv.mVideoHeight);
        tvv.setLayoutParams(tlp);
    }

    /**
     * Uses the same decision table as adjustFullPreview, but fills the screen. One side is the
     * screen width or MATCH_PARENT, and where needed the other side is derived from the video's
     * aspect ratio. Unlike adjustFullPreview, there is no API level check.
     */
    public static void adjustFullScreen(int rotation, int layoutRotation, TextureVideoView tvv) {
        ViewGroup.LayoutParams tlp = tvv.getLayoutParams();
        if (rotation == 0) {
            //手机竖屏
            if (layoutRotation == 0) {
                //预览区域横向
                tlp.width = ScreenUtil.getScreenWidth();
                // For example, a screen width of 1080 with a 1920x1080 video gives 1080 / 1920 *
                // 1080 = 607 px high.
                tlp.height = (int) ((float) tlp.width / (float) tvv.mVideoWidth * tvv.mVideoHeight);
            } else {
                // 预览区域竖向
                tlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            //手机横向
            if (layoutRotation == 0) {
                //预览区域横向
                tlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                //预览区域竖向
                tlp.height = ScreenUtil.getScreenWidth();
                // The height takes the screen width value and the width is scaled by the video
                // ratio. For example, 1080 with a 1080x1920 video gives 1080 / 1920 * 1080 = 607
                // px wide.
                tlp.width = (int) ((float) tlp.height / (float) tvv.mVideoHeight * tvv.mVideoWidth);
            }
        }
        tvv.setLayoutParams(tlp);
    }

    /**
     * In the 0 case the button is tied to the parent's start with a 15 dp bottom margin, and its
     * top constraint is cleared. Otherwise it is tied to the parent's top and its start constraint
     * is cleared. Clearing the opposite constraint matters, because after a switch both
     * constraints would otherwise stay active.
     */
    public static void adjustIvShoot(Context context, int rotation, ImageView ivShoot) {
        // 调整停止拍摄按钮的位置
        if (rotation == 0) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ivShoot.getLayoutParams();
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
            lp.bottomMargin = DensityUtil.dp2px(context, 15);
            ivShoot.setLayoutParams(lp);
        } else {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ivShoot.getLayoutParams();
            lp.startToStart = ConstraintLayout.LayoutParams.UNSET;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomMargin = ConstraintLayout.LayoutParams.UNSET;
            ivShoot.setLayoutParams(lp);
        }
    }

    /**
     * Only rotation 90 gives the 400x225 dp landscape minimum; any other value, whether 0 or 270,
     * gives 225x400 dp. These are minimums only, so larger content can still make the view grow.
     */
    public static void adjustSmartShootPreIv(Context context, ImageView smartShootPreIv, int rotation) {
        if (rotation == 90) {
            // 水平方向
            smartShootPreIv.setMinimumWidth(DensityUtil.dp2px(context, 400));
            smartShootPreIv.setMinimumHeight(DensityUtil.dp2px(context, 225));
        } else {
            smartShootPreIv.setMinimumWidth(DensityUtil.dp2px(context, 225));
            smartShootPreIv.setMinimumHeight(DensityUtil.dp2px(context, 400));
        }
    }

    public static void adjustTimeView(Context context, int rotation, boolean isUseTransparentMask, View target) {
        // A null target is ignored, so callers may pass a view that is not present.
        if (target == null)
            return;
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) target.getLayoutParams();
        if (rotation == 0) {
            // 竖屏
            // 启用了透明暗膜时，计时控件需要上移一点
            if (isUseTransparentMask) {
                // This 78 dp is the same bottom offset that rotateTransitionProgressBar gives the
                // bar in its 0 case.
                lp.bottomMargin = DensityUtil.dp2px(context, 78);
            } else {
                lp.bottomMargin = DensityUtil.dp2px(context, 20);
            }
        } else {
            lp.bottomMargin = DensityUtil.dp2px(context, 20);
        }
        target.setLayoutParams(lp);
    }

    /**
     * Puts the guideline 30 dp from its starting edge; rotateGuideline90 moves it back to 0, so
     * the two undo each other.
     */
    public static void rotateGuideline0(Context context, Guideline guideline) {
        ConstraintLayout.LayoutParams lpg = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        lpg.guideBegin = DensityUtil.dp2px(context, 30);
        guideline.setLayoutParams(lpg);
    }

    public static void rotateGuideline90(Guideline guideline) {
        ConstraintLayout.LayoutParams lpg = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        lpg.guideBegin = 0;
        guideline.setLayoutParams(lpg);
    }

    /**
     * Each call creates a new two-column grid manager, which resets the list's layout. The top and
     * bottom constraints are cleared, so the vertical position comes from the layout's remaining
     * constraints plus the 52 dp top margin.
     */
    public static void rotateSimplePreview0(Context context, RecyclerView simplePreviewRv) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        simplePreviewRv.setLayoutManager(gridLayoutManager);


        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) simplePreviewRv.getLayoutParams();
        lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        lp.rightMargin = DensityUtil.dp2px(context, 12);
        lp.leftMargin = DensityUtil.dp2px(context, 12);
        lp.topMargin = DensityUtil.dp2px(context, 52);
        simplePreviewRv.setLayoutParams(lp);
    }

    public static void rotateSimplePreview90(Context context, RecyclerView simplePreviewRv) {
        // Uses three columns, and tying both top and bottom to the parent centres the list
        // vertically between wide 60 dp side margins.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        simplePreviewRv.setLayoutManager(gridLayoutManager);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) simplePreviewRv.getLayoutParams();
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightMargin = DensityUtil.dp2px(context, 60);
        lp.leftMargin = DensityUtil.dp2px(context, 60);
        lp.topMargin = DensityUtil.dp2px(context, 10);
        simplePreviewRv.setLayoutParams(lp);
    }

    public static void rotateTransitionProgressBar(Context context, FastTransitionProgressBar progressBar, int rotation) {
        if (rotation == 0) {
            // 水平
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) progressBar.getLayoutParams();
            // Pins the bar 78 dp up from the parent's bottom, and clears the top constraint so the
            // bar is not stretched between two anchors.
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
            lp.bottomMargin = DensityUtil.dp2px(context, 78);
            progressBar.setLayoutParams(lp);
        } else {
            // 竖直
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) progressBar.getLayoutParams();
            // Tying both edges to tv_reshoot centres the bar vertically on that view, so
            // tv_reshoot must be a sibling in the same ConstraintLayout.
            lp.bottomToBottom = R.id.tv_reshoot;
            lp.topToTop = R.id.tv_reshoot;
            lp.bottomMargin = ConstraintLayout.LayoutParams.UNSET;
            progressBar.setLayoutParams(lp);
        }
    }
}
