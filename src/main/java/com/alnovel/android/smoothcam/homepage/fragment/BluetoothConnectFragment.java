/*
 * Bluetooth scan-and-connect screen shown by the home tab. A BluetoothConnectViewModel holds
 * orientation, the device list and a status code (0 idle, 1 searching, 2 scan done), and observers
 * bound in initData redraw the layout, the list and the buttons when these change. startScan
 * checks that Bluetooth and network location are on, then scans and posts stopScanRunnable to end
 * the scan after 2 seconds. Tapping a listed device stores it in Device, connects and saves it to
 * preferences. Connection results arrive as strings through a DeviceManageService event handler
 * registered in onResume, and their UI work runs through handler.
 */
package com.alnovel.android.smoothcam.homepage.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.BluetoothListBean;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.config.LocationManager;
import com.alnovel.android.smoothcam.homepage.HomePageActivity;
import com.alnovel.android.smoothcam.homepage.Rotate;
import com.alnovel.android.smoothcam.homepage.viewmodel.BluetoothConnectViewModel;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.view.BluetoothListView;
import com.alnovel.android.smoothcam.view.RippleIntroView;
import com.alnovel.android.smoothcam.vlog.widget.LoadingView;

import java.util.ArrayList;

import utils.sys.AppUtil;
import utils.sys.ToastUtil;

public class BluetoothConnectFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for the enable-Bluetooth intent; onActivityResult acts only on this code.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final String TAG = "BluetoothConnectFragmen";
    private RippleIntroView rippleIntroView;
    private Button btEnterCamera;
    private TextView tvHint;
    private TextView tvSearchAgain;
    private LoadingView loadingView;
    private Group groupScanResult, groupSearchAgain;
    private BluetoothListView bluetoothListView;
    private Handler handler;
    private BluetoothConnectViewModel viewModel;
    /**
     * One shared instance, so stopScan can remove exactly the callback that startScan posted.
     */
    private Runnable stopScanRunnable = () -> finishScan();
    /**
     * Default shared preferences, set in onAttach and passed to the view model for scanning and
     * for saving the chosen device.
     */
    private SharedPreferences preference;

    private void onOrientationChanged(Integer orientation) {
        // Skipped while no view exists, because rotate works on views found in initView.
        if (getView() == null)
            return;
        rotate(orientation);
    }

    private void updateBluetoothList(ArrayList arrayList) {
        // The argument is ignored; the list is read again from the view model.
        bluetoothListView.setList(viewModel.getBluetoothList());
    }

    private void updateStatus(Integer status) {
        // Status 0 shows the not-found hint, the search-again link and an enter-camera button; 1
        // shows the searching hint and relabels that button as cancel; 2 reveals the result list
        // and hides both controls. Other values change no views.
        switch (status) {
            case 0://空闲
                groupScanResult.setVisibility(View.GONE);
                tvHint.setText(R.string.device_not_found);
                groupSearchAgain.setVisibility(View.VISIBLE);
                btEnterCamera.setText(R.string.enter_into_camera);
                btEnterCamera.setVisibility(View.VISIBLE);
                break;
            case 1://正在搜索
                groupScanResult.setVisibility(View.GONE);
                tvHint.setText(R.string.searching_device);
                groupSearchAgain.setVisibility(View.GONE);
                btEnterCamera.setText(R.string.cancel_searching);
                btEnterCamera.setVisibility(View.VISIBLE);
                break;
            case 2://搜索完成
                groupScanResult.setVisibility(View.VISIBLE);
                groupSearchAgain.setVisibility(View.INVISIBLE);
                btEnterCamera.setVisibility(View.INVISIBLE);
                break;
            case 3:
                viewModel.getBluetoothList().size();
            default:
                break;
        }
    }

    private void onBluetoothItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On Android 6 and later, camera, audio and storage permissions are checked in that order,
        // and the first missing one is reported by toast with no connect attempt; below that no
        // check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(getActivity(), R.string.request_camera_permission);
                return;
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(getActivity(), R.string.request_audio_permission);
                return;
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(getActivity(), R.string.request_storage_permission);
                return;
            }
        }
        // position indexes the view model's list directly, so the list view must show that same
        // list in the same order.
        BluetoothListBean listBean = viewModel.getBluetoothList().get(position);
        BluetoothDevice device = listBean.device;
        // connectDevice takes no device argument; the chosen device is stored in Device before it
        // is called.
        Device.setBluetoothDevice(device);
        // Stays visible until the next event report, which hides it in the onResume handler.
        loadingView.setVisibility(View.VISIBLE);
        viewModel.connectDevice();
        viewModel.saveBluetoothDevice(preference, device);
    }

    private void finishScan() {
        // Runs 2 s after startScan posts it; status 2 switches the layout to the result list.
        viewModel.stopLeScan();
        viewModel.setStatus(2);
    }

    private void initData() {
        // Created once and reused when the view is recreated; observers are bound to the view
        // lifecycle, so each new view gets its own set.
        if (viewModel == null)
            viewModel = new ViewModelProvider(this).get(BluetoothConnectViewModel.class);
        viewModel.observeOrientationChange(getViewLifecycleOwner(), this::onOrientationChanged);
        viewModel.setOrientation(getActivity().getResources().getConfiguration().orientation);
        viewModel.observeBluetoothListChange(getViewLifecycleOwner(), this::updateBluetoothList);
        viewModel.observeStatus(getViewLifecycleOwner(), this::updateStatus);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        if (getView() == null) {
            return;
        }
        rippleIntroView = getView().findViewById(R.id.layout_ripple);
        btEnterCamera = getView().findViewById(R.id.bt_enter_camera);
        tvHint = getView().findViewById(R.id.tv_hint);
        tvSearchAgain = getView().findViewById(R.id.tv_search_again);
        btEnterCamera.setOnClickListener(this);
        tvSearchAgain.setOnClickListener(this);

        loadingView = getView().findViewById(R.id.loadingView);
        loadingView.setTextVisibility(View.GONE);
        groupScanResult = (Group) getView().findViewById(R.id.group_scan_result);
        groupSearchAgain = (Group) getView().findViewById(R.id.group_search_again);
        getView().findViewById(R.id.mask).setOnClickListener(this);
        // Runs only while bluetoothListView is not the list view of the current view, so the
        // listeners are attached once per view.
        if (bluetoothListView != getView().findViewById(R.id.bluetooth_list_view)) {
            bluetoothListView = getView().findViewById(R.id.bluetooth_list_view);
            bluetoothListView.setOnItemClickListener((parent, view, position, id) -> {
                onBluetoothItemClick(parent, view, position, id);
            });
            bluetoothListView.setCameraClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CameraActivity.startActivity(getContext());
                }
            });
            bluetoothListView.setRefreshClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list's refresh button rescans without changing status and stops after 5
                    // seconds through its own lambda, which is not stopScanRunnable, so stopScan
                    // does not remove it.
                    viewModel.startLeScan(preference);
                    handler.postDelayed(
                            () -> stopScanning(), 5000);
                }

                private void stopScanning() {
                    viewModel.stopLeScan();
                }
            });
        }
    }

    private void navigateToConnected() {
        ((HomePageActivity)getActivity()).showBottomBar();
        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
        navController.navigate(R.id.connected_fragment);
    }

    /**
     * Needs the four views from initView to be set.
     */
    private void rotate(int orientation) {
        Rotate.rotateRipple(getContext(), orientation, rippleIntroView);
        Rotate.rotateHint(getContext(), orientation, tvHint);
        Rotate.rotateEnterCamera(getContext(), orientation, btEnterCamera);
        Rotate.rotateSearchAgain(getContext(), orientation, tvSearchAgain);
    }

    private void startScan() {
        // With no activity nothing happens. Bluetooth off: asks the system to enable it and
        // returns without scanning. Location off: shows the location dialog and returns. Otherwise
        // the scan starts in status 1.
        if (getActivity() == null) {
            return;
        }
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {//如果蓝牙没打开，就去请求打开蓝牙，打开了蓝牙才开启扫描
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            getActivity().startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else if (!AppUtil.isNetworkLocEnable(getActivity())) {//如果位置没打开，就去请求打开位置，打开了位置才开启扫描
            LocationManager.showLocationDialog(getActivity());
        } else {
            viewModel.startLeScan(preference);//设置蓝牙开始扫描
            viewModel.setStatus(1);//切换成正在搜索状态
            handler.postDelayed(stopScanRunnable, 2000);//2秒后停止扫描
        }
    }

    /**
     * Status goes to 0 and the pending stop is removed, so finishScan cannot later switch the
     * layout to status 2.
     */
    private void stopScan() {
        viewModel.setStatus(0);
        viewModel.stopLeScan();
        handler.removeCallbacks(stopScanRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the enable-Bluetooth result is handled: success toasts and retries startScan,
        // refusal shows a toast. Exceptions from either path are logged, not rethrown.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Toast.makeText(getActivity(), R.string.bluetooth_opened, Toast.LENGTH_SHORT).show();
                    startScan();
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            } else {
                try {
                    Toast.makeText(getActivity(), R.string.bluetooth_request, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set on each attach, before onCreate and before any listener here can use it.
        preference = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public void onClick(View v) {
        // Enter-camera opens the camera in status 0 and cancels the scan in any other status. The
        // mask only sets status 0, so a running scan and its pending stop are left in place.
        switch (v.getId()) {
            case R.id.bt_enter_camera:
                int status = viewModel.getStatus();
                if (status == 0) {//进入相机拍摄。
                    CameraActivity.startActivity(getContext());
                } else {
                    stopScan();//取消搜索
                }
                break;
            case R.id.tv_search_again://搜索页面，搜索
                startScan();
                break;
            case R.id.mask://点击蒙版，切换到空闲状态
                viewModel.setStatus(0);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only updates the view model; the orientation observer does the relayout.
        viewModel.setOrientation(newConfig.orientation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When already connected, the fragment leaves immediately and none of the prompts below
        // run.
        // Created in onCreate, so posted work runs on the thread that called onCreate.
        handler = new Handler();
        if (DeviceManageService.isConnected()) {
            navigateToConnected();
            return;
        }
        // Prompts only when CAMERA is already granted: first to enable Bluetooth, or, if it is on,
        // to enable location. Without CAMERA neither prompt appears.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else if (!AppUtil.isNetworkLocEnable(getActivity())) {
                LocationManager.showLocationDialog(getActivity());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bluetooth_connect, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume as well as in onCreate.
        if (DeviceManageService.isConnected()) {
            navigateToConnected();
        }
        // A new handler is registered on every resume.
        DeviceManageService.registerEventHandler(new DeviceManageService.eventHandler() {
            @Override
            public void eventReport(String message) {
                super.eventReport(message);
                // With no activity the fragment is detached, so the report is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The UI work is posted to handler instead of running inside eventReport.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        // Every report hides the loading view; only the connected message
                        // navigates, the three disconnect or loss messages toast a failure, and
                        // other messages do nothing more.
                        switch (message) {
                            case "Ble device connected.":
                                navigateToConnected();
                                break;
                            case "Ble device disconnecting.":
                            case "Ble device disconnected.":
                            case "Ble device lost.":
                                Toast.makeText(getActivity(), R.string.connect_fail, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same static flag HomePageActivity clears; once false, onViewCreated no longer scans by
        // itself.
        HomePageActivity.isFirst = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before initData, because the observers it registers update those views.
        initView();
        initData();
        // The scan starts here only until the first onStop of this fragment or its activity.
        if (HomePageActivity.isFirst) {
            startScan();
        }
    }
}
