/*
 * Lets the user pick the video resolution for the camera CameraEngine.cameraID selects; any
 * nonzero ID counts as front. onCreate reads the stored size from the default SharedPreferences
 * and initView checks the matching entry in CameraEngine's supported list. Each tap saves the
 * choice at once as "WxH" under the facing-specific key and sets result code 1.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.ResolutionAdapter;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

public class ResolutionActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferences preference;
	/**
	 * This stays empty when no key is stored, and loadSize then turns it into the default size.
	 */
	private String vidvalue = "";

	private ListView lvReso;
	private ResolutionAdapter adapter;
	private TextView tvDesc;
	private RelativeLayout rlBack;
	private TextView tvFinish;

	private Size size,currentSize;
	private List<Size> sizes;
	/**
	 * Defaults to 0, so the first entry is checked when the stored size is not in the list. The
	 * loop does not break, so if entries repeat, the last match wins.
	 */
	private int index;

	private void initView(){
		lvReso = findViewById(R.id.lv_reso);
		adapter = new ResolutionAdapter(this);
		sizes = CameraEngine.getSupportedVidSizes();
		for(int i = 0;i<sizes.size();i++){
			if(sizes.get(i).equals(size)){
				index = i;
			}
		}
		adapter.setCheckedIndex(index);
		lvReso.setAdapter(adapter);
		lvReso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				adapter.setCheckedIndex(i);
				adapter.notifyDataSetChanged();
				currentSize = sizes.get(i);
				saveSize();
				// Result 1 is set on every pick, while the screen stays open for more changes.
				setResult(1);
			}
		});
		tvDesc = findViewById(R.id.tv_desc);
		String res = getString(R.string.video_resolution);
		// The heading is the camera-facing label followed by the video-resolution text.
		String facing = getString(isFront()?R.string.Front:R.string.Rear);
		tvDesc.setText(String.format("%s%s",facing,res));
		tvFinish = findViewById(R.id.tv_finish);
		tvFinish.setOnClickListener(this);
		rlBack = findViewById(R.id.rl_back);
		rlBack.setOnClickListener(this);
	}

	private boolean isFront(){
		// Camera ID 0 is treated as rear and any other value as front.
		return CameraEngine.cameraID != 0;
	}

	private Size loadSize(){
		Size size;
		if(isFront()){
			if (preference.getString("front_video_size", null) != null) {
				vidvalue = preference.getString("front_video_size", null);
			}
		} else {
			if (preference.getString("back_video_size", null) != null) {
				vidvalue = preference.getString("back_video_size", null);
			}
		}

		// If nothing is stored, both cameras default to "1920x1080". A stored "1280x720" splits
		// into "1280" and "720", giving Size(1280, 720). A value without an "x", or with
		// non-numeric parts, makes this parse throw.
		if (vidvalue != null && vidvalue.equals("")) {
			vidvalue = "1920x1080";
		}

		String[] cspsize = vidvalue.split("x");
		size = new Size(Integer.valueOf(cspsize[0]), Integer.valueOf(cspsize[1]));
		return size;
	}

	private void saveSize(){
		SharedPreferences.Editor editor = preference.edit();
		// Written in the same "WxH" form that loadSize parses.
		String size = currentSize.getWidth() + "x" + currentSize.getHeight();
		if(isFront()){
			editor.putString("front_video_size",size);
			editor.apply();
		}else {
			editor.putString("back_video_size",size);
			editor.apply();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.rl_back:
				finish();
				break;
			case R.id.tv_finish:
				// CLEAR_TOP returns to a CameraActivity already in the task and closes the screens
				// above it.
				Intent intent = new Intent(this,CameraActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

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
		setContentView(R.layout.activity_resolution);
		// preference must be assigned before loadSize, which reads it.
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		size = loadSize();
		initView();
	}
}
