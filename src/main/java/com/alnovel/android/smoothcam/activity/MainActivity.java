/*
 * Runs the app's main three-page screen: a pager that cannot be swiped, holding a
 * device-connection fragment, a library fragment and a personal/settings fragment, with the page
 * changed through onClick. On creation it starts the device management service, asks for Bluetooth
 * permissions on newer Android, builds the tabs, may show a first-use agreement dialog, and
 * listens for system Bluetooth link broadcasts, which it passes to the device fragment. Tab
 * changes and the fragments talk to the activity over EventBus. ColorEvent recolours the status
 * bar, toolbar and bottom bar, MediaEvent drives the library's manage/delete mode, and
 * BackChangeEvent toggles a shade. The select flag is shared by the manage button, the delete
 * button, tab switching and onResume.
 */
package com.alnovel.android.smoothcam.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.databinding.ActivityMainBinding;
import com.alnovel.android.smoothcam.event.BackChangeEvent;
import com.alnovel.android.smoothcam.event.ColorEvent;
import com.alnovel.android.smoothcam.event.MediaEvent;
import com.alnovel.android.smoothcam.event.WindowEvent;
import com.alnovel.android.smoothcam.fragment.DeviceConnectFragment;
import com.alnovel.android.smoothcam.fragment.LibraryFragment;
import com.alnovel.android.smoothcam.fragment.MyFragment;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.language.SPUtil;
import com.alnovel.android.smoothcam.rxpermissions2.RxPermissions;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.view.ChangeColorIconWithTextView;
import com.alnovel.android.smoothcam.view.NoScrollViewPager;
import com.alnovel.android.smoothcam.view.UserAgreementDialog;
import com.alnovel.android.smoothcam.view.dialog.RequestPermissionDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sys.StatusBarUtil;
import utils.sys.SysInfoUtil;
import utils.sys.ToastUtil;

/**
 * Activity behind the home screen; it is the EventBus subscriber for colour, media and shade
 * events and owns the receiver for Bluetooth ACL broadcasts.
 */
@SuppressLint("WrongConstant")
public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    //SD卡路径
    public static final String SDCardPath = "/storage/emulated/0/Stabilizer/";
    private static final String TAG = "MainActivity";
    /**
     * Indicators in pager order, so index 0, 1 and 2 match pages 0, 1 and 2 of mFragmentList;
     * resetOtherTabs and onClick depend on that match.
     */
    private final List<ChangeColorIconWithTextView> mTabIndicator = new ArrayList<>();
    private ArrayList<Fragment> mFragmentList;
    private Fragment deviceFragment;
    private Fragment libraryFragment;
    private Fragment myFragment;
    private TextView tvTitle;
    private ImageView ivDelete;
    private TextView tvManager;
    private NoScrollViewPager viewPager;
    private TextView mManger;
    private LinearLayout ua2_iback_shade;
    /**
     * Keeps the last agreement dialog so a later call to userAgreementDialog can dismiss it before
     * building a new one.
     */
    private UserAgreementDialog userAgreementDialog = null;
    /**
     * True while the library is in manage mode; it decides whether the delete icon is shown when
     * returning to tab two.
     */
    private boolean select;
    /**
     * Time of the last back press that showed the exit hint, in milliseconds; 0 makes the first
     * press always show the hint.
     */
    private long lastBackPress = 0;
    private Toolbar toolbar;
    private LinearLayout layout;
    private SharedPreferences preference;
    CoordinatorLayout coordinatorLayout;
    private ActivityMainBinding binding;

    /**
     * 启动设备管理服务，并申请蓝牙权限
     */
    private void creat() {
        // Starts the service only when its static instance is not yet set, so repeated creation
        // does not start it again.
        if (DeviceManageService.getService() == null) {
            startService(new Intent(this, DeviceManageService.class));
        }
        if (SysInfoUtil.IsIntelArchitecture()) {
            ToastUtil.show(this, getString(R.string.support_tip));
            finish();
        }
        // The three Bluetooth runtime permissions exist only from API 31, so older devices skip
        // the request.
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            String[] permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};
            new RxPermissions(this).request(permissions).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (!aBoolean) {
                        if (android.os.Build.VERSION.SDK_INT < 31) {
                            ToastUtil.show(MainActivity.this, R.string.request_location_permission);
                        }
                    } else {
                        // A grant is only logged; nothing else waits on the result.
                        Log.d("BLUETOOTH", "蓝牙权限已开启");
                    }
                }
            });
        }
    }

    /**
     * Ends both connection singletons, then the BLE link, then the activity.
     */
    private void exit() {
        HeartBeatConnection.getInstance().finish();
        RemoteConnection.getInstance().finish();
        // Any exception from the disconnect, including a service that was never set, is logged so
        // finish() below still runs.
        try {
            DeviceManageService.getService().disconnectBleDevice();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        finish();
    }

    private void initView() {
        mManger = binding.tvManager;
        mManger.setTextColor(Style.textColor_Manger);
        coordinatorLayout = binding.mainContent;
        coordinatorLayout.setBackgroundColor(Style.main_activity_line_color1);

        tvTitle = binding.tvTitle;
        ivDelete = binding.ivDelete;
        tvManager = binding.tvManager;
        tvTitle.setText(R.string.device_connect);
        // Added in the same order as the fragments below so a position means the same tab in both
        // lists.
        mTabIndicator.add(binding.idIndicatorOne);
        mTabIndicator.add(binding.idIndicatorTwo);
        mTabIndicator.add(binding.idIndicatorFour);
        deviceFragment = new DeviceConnectFragment();
        libraryFragment = new LibraryFragment();
        myFragment = new MyFragment();
        mFragmentList = new ArrayList<>();
        mFragmentList.add(deviceFragment);
        mFragmentList.add(libraryFragment);
        mFragmentList.add(myFragment);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_container);
        viewPager.setNoScroll(true);
        // A limit of 3 with 3 pages keeps every fragment alive, so deviceFragment stays the live
        // instance that the broadcast receiver and the agreement dialog call into.
        viewPager.setOffscreenPageLimit(3);//设置缓存Fragment的个数
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 gets a white title and the others a dark one; onClick sets a Style colour
                // right after setCurrentItem, so the colour from a click replaces this one.
                if (position == 0) {
                    tvTitle.setTextColor(Color.WHITE);
                } else {
                    tvTitle.setTextColor(Color.parseColor("#111111"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The device tab starts selected, matching the pager's first page.
        mTabIndicator.get(0).setIconSelect(true);

        layout = (LinearLayout) findViewById(R.id.home_bottom_hurdle);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // the toolbar is the action bar, for the Me tab's menu; the title stays tv_title
        setSupportActionBar(toolbar);
        // Hides the action bar's own title so only tvTitle shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvTitle.setTextColor(Style.title_text_color_01);
        // Posted with zero drawables so onSkinOpen applies only the three colours; toolbar and
        // layout are assigned above, and onCreate has already registered for events, so the
        // subscriber can use them.
        EventBus.getDefault().post(new ColorEvent(Style.main_state_background_01, Style.main_mid_background_01,
                Style.main_bottom_background_01, 0, 0));
    }

    /**
     * Clears every indicator; callers then select just the one for the new page.
     */
    private void resetOtherTabs() {
        for (int i = 0; i < mTabIndicator.size(); i++) {
            mTabIndicator.get(i).setIconSelect(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses at most 1500 ms apart exit: a press at 10000 shows the hint, one at 11000
        // (gap 1000) exits, while one at 12000 (gap 2000) shows the hint again and restarts the
        // window.
        if (System.currentTimeMillis() - lastBackPress > 1500) {
            ToastUtil.show(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT);
            lastBackPress = System.currentTimeMillis();
        } else {
            exit();
        }
    }

    /**
     * Click handler wired through the data binding set in onCreate; it switches pages and also
     * handles the library's manage and delete buttons.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.id_indicator_one:
                resetOtherTabs();
                ivDelete.setVisibility(View.INVISIBLE);
                tvManager.setVisibility(View.INVISIBLE);
                mTabIndicator.get(0).setIconSelect(true);
                // Hides the library-only buttons first so the device page never shows them.
                viewPager.setCurrentItem(0);
                tvTitle.setText(R.string.device_connect);
                // Switches to the device tab's colours, including the drawable backgrounds, which
                // onSkinOpen applies after the plain colours.
                EventBus.getDefault().post(new ColorEvent(Style.main_state_background_01, Style.main_mid_background_01,
                        Style.main_bottom_background_01, Style.main_mid_background_drawable_01, Style.main_bottom_background_drawable_01));
                tvTitle.setTextColor(Style.title_text_color_01);
                if (coordinatorLayout != null) {
                    coordinatorLayout.setBackgroundColor(Style.main_activity_line_color1);
                }
                break;
            case R.id.id_indicator_two:
                // The explanation dialog appears only when storage permission is missing and the
                // user has not declined before; either alone skips to the direct switch in the
                // else branch.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && preference.getString("STORAGE", null) == null) {
                    RequestPermissionDialog dialog = new RequestPermissionDialog(this);
                    dialog.setDialogTitleTv(getResources().getString(R.string.request_permission_content_photos));
                    dialog.setRightBtnText(R.string.confirm);
                    dialog.show();
                    dialog.setDialogListener(new RequestPermissionDialog.DialogListener() {
                        @Override
                        public void onClickLeftBtn() {
                            // Declining stores a flag so the dialog is not shown again, then opens
                            // the library tab anyway.
                            SharedPreferences.Editor editor = preference.edit();
                            editor.putString("STORAGE", "1");
                            editor.apply();
                            ToastUtil.show(MainActivity.this, R.string.request_storage_permission);
                            resetOtherTabs();
                            // The delete icon returns only if manage mode was still on.
                            if (select) {
                                ivDelete.setVisibility(View.VISIBLE);
                            }
                            tvManager.setVisibility(View.VISIBLE);
                            mTabIndicator.get(1).setIconSelect(true);
                            viewPager.setCurrentItem(1);
                            tvTitle.setText(R.string.moments);
                            EventBus.getDefault().post(new ColorEvent(Style.main_state_background_02, Style.main_mid_background_02,
                                    Style.main_bottom_background_02, Style.main_mid_background_drawable_02, Style.main_bottom_background_drawable_02));
                            tvTitle.setTextColor(Style.title_text_color_02);
                            if (coordinatorLayout != null) {
                                coordinatorLayout.setBackgroundColor(Style.main_activity_line_color2);
                            }
                        }

                        @Override
                        public void onClickRightBtn() {
                            // Asks for the permission; the tab opens only on a grant, and a
                            // refusal shows a hint and leaves the current page.
                            new RxPermissions(MainActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    if (aBoolean) {
                                        resetOtherTabs();
                                        if (select) {
                                            ivDelete.setVisibility(View.VISIBLE);
                                        }
                                        tvManager.setVisibility(View.VISIBLE);
                                        mTabIndicator.get(1).setIconSelect(true);
                                        viewPager.setCurrentItem(1);
                                        tvTitle.setText(R.string.moments);
                                        EventBus.getDefault().post(new ColorEvent(Style.main_state_background_02, Style.main_mid_background_02,
                                                Style.main_bottom_background_02, Style.main_mid_background_drawable_02, Style.main_bottom_background_drawable_02));
                                        tvTitle.setTextColor(Style.title_text_color_02);
                                        if (coordinatorLayout != null) {
                                            coordinatorLayout.setBackgroundColor(Style.main_activity_line_color2);
                                        }
                                    } else {
                                        ToastUtil.show(MainActivity.this, R.string.request_storage_permission);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Permission already held or earlier declined: switch straight to the library
                    // tab.
                    resetOtherTabs();
                    if (select) {
                        ivDelete.setVisibility(View.VISIBLE);
                    }
                    tvManager.setVisibility(View.VISIBLE);
                    mTabIndicator.get(1).setIconSelect(true);
                    viewPager.setCurrentItem(1);
                    tvTitle.setText(R.string.moments);
                    EventBus.getDefault().post(new ColorEvent(Style.main_state_background_02, Style.main_mid_background_02,
                            Style.main_bottom_background_02, Style.main_mid_background_drawable_02, Style.main_bottom_background_drawable_02));
                    tvTitle.setTextColor(Style.title_text_color_02);
                    if (coordinatorLayout != null) {
                        coordinatorLayout.setBackgroundColor(Style.main_activity_line_color2);
                    }
                }
                break;
            case R.id.id_indicator_four:
                resetOtherTabs();
                ivDelete.setVisibility(View.INVISIBLE);
                tvManager.setVisibility(View.INVISIBLE);
                mTabIndicator.get(2).setIconSelect(true);
                viewPager.setCurrentItem(2);
                EventBus.getDefault().post(new ColorEvent(Style.main_state_background_03, Style.main_mid_background_03,
                        Style.main_bottom_background_03, Style.main_mid_background_drawable_03, Style.main_bottom_background_drawable_03));
                tvTitle.setTextColor(Style.title_text_color_03);
                if (coordinatorLayout != null) {
                    coordinatorLayout.setBackgroundColor(Style.main_activity_line_color3);
                }
                // The UA2 style titles the third page as settings; every other style uses the
                // personal centre title.
                if (Style.style == Style.styles.UA2) {
                    tvTitle.setText(R.string.setting);
                } else {
                    tvTitle.setText(R.string.my_center);
                }
                break;
            case R.id.iv_delete:
                // Asks the library to act on the current selection; this activity does not delete
                // anything itself.
                EventBus.getDefault().post(new MediaEvent(1));
                break;
            case R.id.tv_manager:
                // Toggles manage mode; each branch posts MediaEvent with the new state so the
                // library fragment follows the button.
                if (select) {
                    select = false;
                    tvManager.setText(R.string.manager);
                    ivDelete.setImageResource(R.drawable.icon_quedingshan);
                    ivDelete.setVisibility(View.INVISIBLE);
                    EventBus.getDefault().post(new MediaEvent(false));
                } else {
                    select = true;
                    tvManager.setText(R.string.cancel);
                    ivDelete.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new MediaEvent(true));
                }
                break;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (Style.style != Style.styles.UA6) {
            StatusBarUtil.StatusBarLightMode(this, true);
        }
        if (Style.style != Style.styles.UA3) {
            // Registered before initView so the ColorEvent posted there reaches onSkinOpen on this
            // thread.
            EventBus.getDefault().register(this);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // Gives the layout this activity, so the bound click handlers reach onClick.
        binding.setMain(this);
        creat();
        initView();
        // Only the NORMAL style checks first use here; onResume runs the check again in every
        // style.
        if (Style.style == Style.styles.NORMAL) {
            userAgreementDialog();
        }
        // 添加广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registered after initView, so deviceFragment exists before any ACL broadcast can arrive.
        registerReceiver(mBroadcastReceiver, filter);
        // Loaded last in onCreate; onClick reads it, and clicks can only come after creation.
        preference = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * The camera screen's album preview comes back here (CLEAR_TOP) with tab 1: the library.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra defaults to 0, so only an explicit tab value of 1 opens the library,
        // through the same path as a tap, permission dialog included.
        if (intent.getIntExtra("tab", 0) == 1) {
            onClick(findViewById(R.id.id_indicator_two));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations are undone after the base teardown.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mBroadcastReceiver);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent event) {
        if (event.getDelete() == 13) {
            ivDelete.setImageResource(R.drawable.icon_quedingshan_selelcted);
        } else if (event.getDelete() == 5) {
            ivDelete.setImageResource(R.drawable.icon_quedingshan);
            tvManager.setText(R.string.manager);
            ivDelete.setVisibility(View.INVISIBLE);
            select = false;
        } else if (event.getDelete() == 6) {
            ivDelete.setVisibility(View.VISIBLE);
        } else if (event.getDelete() == 17) {
            ivDelete.setImageResource(R.drawable.icon_quedingshan);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen leaves manage mode and tells the library fragment through
        // MediaEvent(false).
        select = false;
        tvManager.setText(R.string.manager);
        ivDelete.setImageResource(R.drawable.icon_quedingshan);
        ivDelete.setVisibility(View.INVISIBLE);
        EventBus.getDefault().post(new MediaEvent(false));
        // Runs the first-use check again; in NORMAL style that follows the call in onCreate, and
        // the dismiss inside it keeps only one dialog open.
        userAgreementDialog();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSkinOpen(ColorEvent event) {
        // The status bar colour is always applied on API 21 and later, with no zero check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(event.getTop());
        }
        // A zero value means leave unchanged; a drawable is applied after its colour, so when both
        // are non-zero the drawable wins.
        if (event.getMid() != 0) {
            toolbar.setBackgroundColor(event.getMid());
        }
        if (event.getBot() != 0) {
            layout.setBackgroundColor(event.getBot());
        }
        if (event.getDrawable_mid() != 0) {
            toolbar.setBackgroundResource(event.getDrawable_mid());
        }
        if (event.getDrawable_bot() != 0) {
            layout.setBackgroundResource(event.getDrawable_bot());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatschange(BackChangeEvent event) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // The shade view is looked up once, on first use.
        if (ua2_iback_shade == null) {
            ua2_iback_shade = (LinearLayout) findViewById(R.id.ua2_back_shade);
        }
        // Type 1 shows the shade with a fixed status bar colour, type 2 hides it and restores the
        // device tab's status colour, and other types do nothing.
        if (event.getType() == 1) {
            ua2_iback_shade.setVisibility(View.VISIBLE);
            if (currentapiVersion >= 21) {
                getWindow().setStatusBarColor(Color.parseColor("#654901"));
            }
        } else if (event.getType() == 2) {
            ua2_iback_shade.setVisibility(View.GONE);
            if (currentapiVersion >= 21) {
                getWindow().setStatusBarColor(Style.main_state_background_01);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Broadcasts focus changes so other subscribers can respond to them.
        EventBus.getDefault().post(new WindowEvent(hasFocus));
    }


    /**
     * Passes system Bluetooth link changes to the device fragment; bond-state changes are
     * registered but match no case, so they are only logged.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "intent.getAction() = " + intent.getAction());
            // Read before the switch; only the connected case uses it.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (intent.getAction()) {
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    ((DeviceConnectFragment) deviceFragment).disConnectedBroacast();
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    // Saves the connected device in Device's static field before the fragment is
                    // told about it.
                    Device.setBluetoothDevice(device);
                    ((DeviceConnectFragment) deviceFragment).connectedBleInSystem(device);
                    break;
            }
        }
    };



    /**
     * Serves the fixed fragment list, so the count is always the three pages built in initView.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
    }

    /**
     * 检测app是否第一次运行，并显示数据使用声明对话框
     *
     * @return true:第一次运行
     * false:不是第一次运行
     */
    public boolean userAgreementDialog() {
        // Shows the dialog only while SPUtil still reports first use; otherwise it returns false
        // and shows nothing.
        if (SPUtil.getInstance(this).isFirstUseApp()) {
            // Dismisses an earlier dialog so repeated calls from onCreate and onResume do not
            // stack windows.
            if (userAgreementDialog != null) {
                userAgreementDialog.dismiss();
            }
            userAgreementDialog = new UserAgreementDialog(this);
            // 同意关于数据使用的协议
            userAgreementDialog.setOnClickListener(new UserAgreementDialog.OnClickListener() {
                // Agreeing hands the location permission request to the device fragment.
                @Override
                public void onRightClick() {
                    // 去获取权限
                    ((DeviceConnectFragment) deviceFragment).requestLocationPermission();
                }
            });
            userAgreementDialog.show();
            return true;
        }
        return false;
    }


}
