/*
 * Remote-control screen for a camera reached over the network. It shows the preview stream in a
 * WebView, and a background thread sends joystick readings as binary command frames every 100 ms.
 * Buttons send text commands ("action0" to "action4", "action_camera_api_check<n>") on short-lived
 * threads. Replies arrive as DataServerEvent on the main thread through EventBus; "action2" to
 * "action4" flip isRecording and start or stop the elapsed-time Timer. The UI thread and
 * pushThread share flag_run: onPause clears it so the send loop ends, and onResume joins the old
 * worker and starts a new one.
 */
package com.alnovel.android.smoothcam.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.ModeNewAdapter;
import com.alnovel.android.smoothcam.connection.PreviewStream;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.event.DataServerEvent;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.view.RemoteJoystick;

import java.util.Locale;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.network.NetWorkUtil;
import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class RemoteControlActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = RemoteControlActivity.class.getSimpleName();

	private TextView tvSocket;
	TextView tvShotTime;
	private RemoteJoystick viewJoystick;
	private WebView wvShow;

	private ImageView ivCameraSwitch;
	private ImageView takePicture;
	private ImageView cameraMode;
	private LinearLayout llCameraMode;
	private ListView lvCameraMode;
	private Button btExit;

	private boolean choseMode;
	private boolean isRecording;
	/**
	 * Holds the selected mode's list position plus one (1 to 4); the capture button sends "action"
	 * followed by this number.
	 */
	private int mode = 1;
	/**
	 * A new Timer is created on each startTime, since a cancelled Timer cannot be scheduled again.
	 */
	private Timer timerVideo;
	private JoystickTouch joystickTouch;
	/**
	 * Debounce flag: handleClick clears it, and it is set again 1000 ms later on the main thread.
	 */
	private boolean clickable = true;

	// 推杆发送线程的运行标志
	private boolean flag_run;

	/**
	 * Keeps the latest joystick reading for the worker thread to send. Constructing it sets
	 * flag_run and starts that thread, and initView builds one instance.
	 */
	class JoystickTouch extends RemoteJoystick.JoystickEvent {
		// 推杆数据发送
		private class pushThread extends Thread {
			@Override
			public void run() {
				// flag_run is re-read on each pass, so clearing it ends the thread after the
				// current sleep.
				while (flag_run) {
					// When the device is not on Wi-Fi, nothing is sent and the loop only sleeps.
					if (NetWorkUtil.isWIFI(RemoteControlActivity.this)) {
						// A new reading is sent once. A stick held off centre is resent on every
						// pass. A centred stick goes out once, through the update flag, and then
						// nothing more is sent.
						if (joystick_val_update || joystick_val_y != 0 || joystick_val_x != 0) {
							joystick_val_update = false;

							// The Y value is negated before sending. For example, power 10 is
							// stored as 20 and sent as -20.
							CommProtocolCmd.customControl tmpCmd = new CommProtocolCmd.customControl(0, -joystick_val_y, joystick_val_x, 1);
							CommProtocol.cmdFrame tmpFrame = new CommProtocol.cmdFrame();
							tmpFrame.body = tmpCmd.getBytes();
							tmpFrame.cmd_type = 0;
							tmpFrame.cmd_id = 12;
							tmpFrame.id_receiver = 1;
							tmpFrame.id_sender = 0;
							// The frame is encoded with the fixed header values set above, then
							// handed to the shared RemoteConnection.
							byte[] dataFrame = CommProtocol.encode_data(tmpFrame);
							RemoteConnection.getInstance().serverSend(dataFrame);
							Log.d("Joystick_event", "x = " + joystick_val_x + "  y = " + joystick_val_y);
						}
					}
					try {
						// Sets the 100 ms send rate. An interrupt from onResume wakes this sleep
						// early; it is logged, and the loop then re-checks flag_run.
						sleep(100);
					} catch (InterruptedException e) {
						Log.d("Joystick_event", "InterruptedException");
						e.printStackTrace();
					}
				}
			}
		}

		JoystickTouch() {
			super();
			worker = new pushThread();
			flag_run = true;
			worker.start();
		}

		@Override
		protected void finalize() throws Throwable {
			// This clears the activity-wide flag, not a field of this object, so finalizing it
			// stops any running pushThread loop.
			flag_run = false;
			super.finalize();
		}

		// 最新的推杆数据，由 pushThread 周期发送
		private int joystick_val_x = 0;
		private int joystick_val_y = 0;
		private boolean joystick_val_update = false;
		pushThread worker = null;

		@Override
		public void onJoystickChanged(int angle, int power) {
			// Both values are doubled. For example, angle 15 and power 30 give x 30 and y 60.
			joystick_val_x = angle * 2;
			joystick_val_y = power * 2;
			joystick_val_update = true;
		}
	}

	/**
	 * i is the zero-based list position, so picking the third entry sends
	 * "action_camera_api_check2".
	 */
	private void checkmode(int i){
		Log.i("remote_mode_change", String.format(Locale.CHINA,"action_camera_api_check%d", i));
		// Off the UI thread like the other commands: Android refuses network use on it.
		new Thread(() -> RemoteConnection.getInstance().serverSend(String.format(Locale.CHINA,"action_camera_api_check%d", i).getBytes())).start();
	}

	/**
	 * Worked example: 3725 s gives h 1, d 125/60 = 2 and s 5, so "01:02:05". Hours are not capped,
	 * so 360000 s shows as "100:00:00".
	 */
	final String getStringTime(int second ){
		int h = second / 3600;
		int d = second % 3600 / 60;
		int s = second % 60;
		return String.format(Locale.CHINA,"%02d:%02d:%02d", h, d, s);
	}

	private void initView() {
		tvSocket = findViewById(R.id.tv_socket);
		// The same "address" extra is later used to build the preview URL.
		tvSocket.setText(String.format("connected to:%s", getIntent().getStringExtra("address")));
		tvShotTime = findViewById(R.id.tv_shot_time);

		viewJoystick = findViewById(R.id.view_joystick);
		// This gives a 4:3 box as tall as the screen. For example, a height of 1080 gives
		// 1080*640/480 = 1440. The multiplication happens before the division, so precision is
		// kept.
		int width = ScreenUtil.getScreenHeight() * 640 / 480;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		viewJoystick.setLayoutParams(layoutParams);
		joystickTouch = new JoystickTouch();
		viewJoystick.setJoystickEvent(joystickTouch);

		wvShow = findViewById(R.id.wv_show);
		WebSettings wvSettings = wvShow.getSettings();
		wvSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		wvSettings.setUseWideViewPort(true);
		wvSettings.setLoadWithOverviewMode(true);

		StringBuffer data = new StringBuffer();
		data.append("<html>")
				.append("<head>")
				.append("<meta http-equiv='Content-Type' content='text/html'; charset='UTF-8'>")
				.append("<style type='text/css'>")
				.append(".response-img {max-height: 100%;}")
				.append("#box {width: 100%;height: 100%;display: table;text-align: center;background: #000;}")
				.append("#box span {display: table-cell;vertical-align: middle;}")
				.append("</style>")
				.append("<title>")
				.append("</title>")
				.append("</head>")
				.append("<body style='text-align: center;margin: 0; padding: 0' >")
				.append("<div id='box'>")
				.append("<span>")
				.append("<img src=" + "'http://" + getIntent().getStringExtra("address") + ":" + PreviewStream.PORT + "' class='response-img' style=" + "'height: 100%'/>")
				.append("</span>")
				.append("</div>")
				.append("</body>")
				.append("</html>");

		wvShow.loadDataWithBaseURL(null, data.toString(), "text/html", "UTF-8", null);
		// Any load error the WebView reports switches the status text to the disconnect tip and
		// shows the exit button.
		wvShow.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				tvSocket.setText(R.string.tip_remote_disconnect);
				btExit.setVisibility(View.VISIBLE);
			}
		});

		ivCameraSwitch = findViewById(R.id.iv_camera_switch);
		ivCameraSwitch.setOnClickListener(this);
		takePicture = findViewById(R.id.take_picture);
		takePicture.setOnClickListener(this);
		cameraMode = findViewById(R.id.camera_mode);
		cameraMode.setOnClickListener(this);
		llCameraMode = findViewById(R.id.rl_camera_mode);
		lvCameraMode = findViewById(R.id.lv_camera_mode);
		// The mode list is 80 dp wide, sits left of the mode panel, and floats one fifth of the
		// screen height plus 16 dp above the bottom.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dp2px(this, 80), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, llCameraMode.getId());
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = (ScreenUtil.getScreenHeight() / 5) + DensityUtil.dp2px(this, 16);
		lvCameraMode.setLayoutParams(params);
		lvCameraMode.setAdapter(new ModeNewAdapter(this, 2));
		lvCameraMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// While recording, a mode change is refused with a toast. Tapping the mode already
				// active (i + 1 == mode) only hides the list. Any other tap sends the check
				// command and then updates mode and the icons.
				if (isRecording) {
					Toast.makeText(RemoteControlActivity.this, R.string.recording_tip, Toast.LENGTH_SHORT).show();
				} else if (i + 1 == mode) {
					llCameraMode.setVisibility(View.GONE);
					lvCameraMode.setVisibility(View.GONE);
				} else {
					// The command is sent before mode changes locally, and the code does not wait
					// for any reply.
					checkmode(i);
					switch (i) {
						case 0:
							mode = 1;
							takePicture.setImageResource(R.drawable.button_take_photo);
							cameraMode.setImageResource(R.drawable.icon_xiangji);
							break;
						case 1:
							mode = 2;
							takePicture.setImageResource(R.drawable.icon_luxiang);
							cameraMode.setImageResource(R.drawable.icon_shexiang);
							break;
						case 2:
							mode = 3;
							takePicture.setImageResource(R.drawable.icon_luxiang);
							cameraMode.setImageResource(R.drawable.icon_yanshipaizhao);
							break;
						case 3:
							mode = 4;
							takePicture.setImageResource(R.drawable.icon_luxiang);
							cameraMode.setImageResource(R.drawable.icon_mandongzuo);
							break;
						// A position beyond 3 still sends the check command but leaves mode and
						// the icons unchanged.
						default:
							break;
					}
					llCameraMode.setVisibility(View.GONE);
					lvCameraMode.setVisibility(View.GONE);
				}
			}
		});

		btExit = findViewById(R.id.bt_exit);
		btExit.setOnClickListener(this);
	}

	/**
	 * With zero delay, the first tick shows 00:00:00 at once.
	 */
	private void startTime(){
		timerVideo = new Timer();
		tvShotTime.setVisibility(View.VISIBLE);
		ElapsedTimeTask task = new ElapsedTimeTask(this);
		// Ticks every 1000 ms, and each tick adds one second to the display.
		timerVideo.schedule(task,0,1000);
	}

	private void stopTime(){
		// The last time stays visible for 800 ms before it is hidden. The Handler binds to the
		// calling thread's looper, which is the main thread when called from onRemoteDataReceive.
		timerVideo.cancel();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tvShotTime.setVisibility(View.INVISIBLE);
			}
		},800);
	}

	public void handleClick(){
		clickable = false;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				clickable = true;
			}
		},1000);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Camera switch: debounced, refused while recording, and otherwise "action0" is sent
			// on a new thread.
			case R.id.iv_camera_switch:
				if(clickable){
					handleClick();
					if (isRecording) {
						Toast.makeText(this, R.string.recording, Toast.LENGTH_SHORT).show();
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								RemoteConnection.getInstance().serverSend("action0".getBytes());
							}
						}).start();
					}
				}
				break;
			case R.id.take_picture:
				if(clickable){
					// Only mode 4 starts the 1000 ms lockout; in modes 1 to 3 every tap sends
					// while clickable is true. Recording state is not changed here but in
					// onRemoteDataReceive, when the device sends the action back.
					switch (mode) {
						case 1:
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 在子线程中发出action1
									RemoteConnection.getInstance().serverSend("action1".getBytes());
								}
							}).start();
							break;
						case 2:
							new Thread(new Runnable() {
								@Override
								public void run() {
									RemoteConnection.getInstance().serverSend("action2".getBytes());
								}
							}).start();
							break;
						case 3:
							new Thread(new Runnable() {
								@Override
								public void run() {
									RemoteConnection.getInstance().serverSend("action3".getBytes());
								}
							}).start();
							break;
						case 4:
							handleClick();
							new Thread(new Runnable() {
								@Override
								public void run() {
									RemoteConnection.getInstance().serverSend("action4".getBytes());
								}
							}).start();
							break;
						default:
							break;
					}
				}
				break;
			case R.id.camera_mode:
				// Toggles the mode panel and list together; choseMode records which state is
				// showing.
				if (choseMode) {
					llCameraMode.setVisibility(View.GONE);
					lvCameraMode.setVisibility(View.GONE);
					choseMode = false;
				} else {
					llCameraMode.setVisibility(View.VISIBLE);
					lvCameraMode.setVisibility(View.VISIBLE);
					choseMode = true;
				}
				break;
			case R.id.bt_exit:
				finish();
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
		// Full-screen is applied only when Bangjudge.isbang returns false.
		if (!Bangjudge.isbang(this)) {
			// 隐藏状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_remote_control);
		initView();
	}

	@Override
	protected void onDestroy() {
		// The joystick thread is not stopped here; onPause, which runs before onDestroy, has
		// already cleared flag_run.
		super.onDestroy();
		// timerVideo stays null until the first recording starts.
		if (timerVideo != null) {
			timerVideo.cancel();
		}
		wvShow.destroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The worker exits within about one 100 ms sleep after this.
		flag_run = false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRemoteDataReceive(DataServerEvent event) {
		// The payload is decoded with the platform default charset and must match a case exactly.
		// Unknown strings are ignored.
		String data = new String(event.getData());
		switch (data) {
			case "action1":
				// Fades the capture button from transparent to opaque over 80 ms as feedback for a
				// photo.
				ObjectAnimator animator = ObjectAnimator.ofFloat(takePicture, "alpha", 0f, 1f);
				animator.setDuration(80);
				animator.start();
				break;
			case "action2":
				// Each of "action2" to "action4" toggles the same isRecording flag and timer,
				// whatever mode is selected.
				if (isRecording) {
					stopTime();
				} else {
					Log.i("remote_take_video", "success");
					startTime();
				}
				isRecording = !isRecording;
				break;
			case "action3":
				Log.i("remote_take_time_lapse", "success");
				if (isRecording) {
					stopTime();
				} else {
					startTime();
				}
				isRecording = !isRecording;
				break;
			case "action4":
				if (isRecording) {
					stopTime();
				} else {
					startTime();
				}
				isRecording = !isRecording;
				break;
			// The device reports it is leaving: the screen shows the disconnect tip and reveals
			// the exit button.
			case "action_exit":
				tvSocket.setText(R.string.tip_remote_disconnect);
				btExit.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The thread restarts only after a pause has cleared flag_run. On the first resume after
		// onCreate, flag_run is still true from the constructor, so this is skipped.
		if (joystickTouch != null && !flag_run) {
			// The interrupt cuts the old worker's sleep short, so join, which blocks the UI
			// thread, returns quickly.
			joystickTouch.worker.interrupt();
			try {
				joystickTouch.worker.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			flag_run = true;
			joystickTouch.worker = joystickTouch.new pushThread();
			joystickTouch.worker.start();
		}
	}
}
