/*
 * Camera settings menu. Its rows open ResolutionActivity and SettingPanoActivity, or a reset
 * dialog; Finish returns to CameraActivity. The reset dialog writes default sizes under the
 * SharedPreferences keys that ResolutionActivity reads. preference is set in onCreate, before any
 * click can reach resetCamera.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;

import utils.sys.ScreenUtil;

public class SettingCameraActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rlBack;
	private TextView tvFinish;

	private LinearLayout llVidReso;
	private LinearLayout llPanoQuality;
	private LinearLayout llResetParams;

	private SharedPreferences preference;

	private void initView() {
		llVidReso = findViewById(R.id.ll_vid_reso);
		llVidReso.setOnClickListener(this);
		llPanoQuality = findViewById(R.id.ll_pano_quality);
		llPanoQuality.setOnClickListener(this);
		llResetParams = findViewById(R.id.ll_camera_reset);
		llResetParams.setOnClickListener(this);
		tvFinish = findViewById(R.id.tv_finish);
		tvFinish.setOnClickListener(this);
		rlBack = findViewById(R.id.rl_back);
		rlBack.setOnClickListener(this);
	}

	/**
	 * Shows a custom confirm dialog. Its width is three quarters of the screen's shorter side: on
	 * a 1920x1080 landscape screen, 1080 * 3 / 4 = 810.
	 */
	private void resetCamera() {
		View view = getLayoutInflater().inflate(R.layout.layout_reset_tip, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setView(view);
		dialog.show();
		// The window size and animation are changed after show(), once the dialog's window is set
		// up.
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams params = window.getAttributes();
		int width = ScreenUtil.getScreenWidth();
		int height = ScreenUtil.getScreenHeight();
		if (width > height) {
			params.width = height * 3 / 4;
		} else {
			params.width = width * 3 / 4;
		}
		window.setAttributes(params);
		// Removes the default dialog background so only the inflated layout is drawn.
		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView tvReset = view.findViewById(R.id.tv_reset);
		tvReset.setText(R.string.camera_reset_confirm);
		TextView tvConfirm = view.findViewById(R.id.tv_confirm);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm writes the defaults in the "WxH" form loadSize parses: panorama and
				// front video 1280x720, rear video 1920x1080. Each apply() saves in the
				// background, so no disk wait blocks the UI thread.
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("pano_picture_size", "1280x720");
				editor.apply();
				editor.putString("front_video_size", "1280x720");
				editor.apply();
				editor.putString("back_video_size", "1920x1080");
				editor.apply();
				dialog.dismiss();
			}
		});
		// Cancel only closes the dialog; nothing is written.
		TextView tvCancel = view.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_vid_reso:
				startActivity(new Intent(this, ResolutionActivity.class));
				break;
			case R.id.ll_pano_quality:
				startActivity(new Intent(this, SettingPanoActivity.class));
				break;
			case R.id.ll_camera_reset:
				resetCamera();
				break;
			case R.id.rl_back:
				finish();
				break;
			// CLEAR_TOP returns to the existing CameraActivity and closes the settings screens
			// above it.
			case R.id.tv_finish:
				Intent intent = new Intent(this, CameraActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 改变安卓顶部状态栏颜色为黑色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.BLACK);
		}
		if (!Bangjudge.isbang(this)) {
			// 隐藏状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_setting_camera);
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		initView();
	}


}
