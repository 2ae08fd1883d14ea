/*
 * Full-screen overlay shown while the gimbal sleeps. It swallows every touch, offers a recover
 * button for each orientation, and has a back button that finishes the host activity. Its size is
 * captured after the first layout so that onOrientationChanged can swap width and height when it
 * rotates the overlay to landscape.
 */
package com.alnovel.android.smoothcam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

public class GimbalSleepFragment extends Fragment implements View.OnClickListener {

  private static final String TAG = "GimbalSleepFragment";

  /**
   * Host activity passed to the constructor; the back button finishes it.
   */
  private final Activity mContext;

  private int mRootWidth, mRootHeight;

  private View mContentView;
  private View mPortraitCenterView, mLandscapeCenterView;

  public GimbalSleepFragment(Activity activity) {
    mContext = activity;
  }

  private void initView() {
    mPortraitCenterView = mContentView.findViewById(R.id.include_center_portrait);
    mLandscapeCenterView = mContentView.findViewById(R.id.include_center_landscape);
    mContentView.findViewById(R.id.btn_recover_from_sleep_portrait).setOnClickListener(this);
    mContentView.findViewById(R.id.btn_recover_from_sleep_landscape).setOnClickListener(this);
    mContentView.findViewById(R.id.iv_back_home).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mContext.finish();
      }
    });
  }

  /**
   * Sends user parameter 6, 17 with the value 1 through DeviceControl. Only a returned ack with a
   * non-zero status is logged; a null ack is not.
   */
  private void quiteSleepMode() {
    CommProtocolCmd.userParamAck userParamAck = DeviceControl.setUserParam(
            6, 17, CommProtocolCmd.int2ByteArray(1));
    if (userParamAck != null && userParamAck.status != 0) {
      Log.e(TAG, "quiteSleepMode: quite sleep failed");
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_recover_from_sleep_landscape ||
            v.getId() == R.id.btn_recover_from_sleep_portrait) {
      quiteSleepMode();
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    mContentView = inflater.inflate(R.layout.fragment_gimbal_sleep, container, false);
    // Returning true consumes every touch so that nothing behind the overlay reacts.
    mContentView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    initView();
    // Records the root size once after the first layout and then removes itself; before that, both
    // sizes are 0.
    mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        mRootWidth = mContentView.getWidth();
        mRootHeight = mContentView.getHeight();
        mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
    return mContentView;
  }

  /**
   * Only 90 selects landscape; any other value restores portrait. For 90 the view is rotated, its
   * width and height are swapped, and it is shifted. For example, a 1080 x 1920 root becomes 1920
   * x 1080 with a translation of (-480, 540).
   */
  public void onOrientationChanged(int newOrientation) {
    ViewGroup.LayoutParams params = mContentView.getLayoutParams();
    if (newOrientation == 90) {
      mContentView.setRotation(90);
      params.width = mRootHeight;
      params.height = mRootWidth;
      mContentView.setTranslationX((-mRootHeight) >> 2);
      mContentView.setTranslationY(mRootWidth >> 1);
      mPortraitCenterView.setVisibility(View.GONE);
      mLandscapeCenterView.setVisibility(View.VISIBLE);
    } else {
      params.width = mRootWidth;
      params.height = mRootHeight;
      mContentView.setTranslationX(0);
      mContentView.setTranslationY(0);
      mContentView.setRotation(0);
      mPortraitCenterView.setVisibility(View.VISIBLE);
      mLandscapeCenterView.setVisibility(View.GONE);
    }
    mContentView.setLayoutParams(params);
  }

}
