/*
 * Singleton that reads the firmware status of connected devices over the device protocol and
 * fetches update descriptions from an FTP server, to decide whether new firmware must be
 * downloaded. update builds the device list once, resets the comparison flags and, when connected
 * with no read running, starts a thread that queries each device in turn; each query blocks on a
 * semaphore until the protocol callback fires. A successful reply for list index 0 starts a chain
 * of background FTP reads: the config file yields destDir, then the firmware file fills updates.
 * compare is called from both the status callback and that chain and acts only once both are in.
 * downloadFirmware and needDownload use productCode, versionCode, destDir and updates gathered
 * along the way.
 */
package com.alnovel.android.smoothcam.config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.DeviceInfo;
import com.alnovel.android.smoothcam.bean.UpdateInfo;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.FTPService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;

import utils.io.JSONUtil;
import utils.sys.PreferencesUtil;

public class VersionManager {

    private static  final  String TAG ="VersionManager";

    public  boolean canUpdate = true;
    private  static  VersionManager versionManager;   //单例模式
    /**
     * Result slot for the pending getDeviceStatus call; it is reset to null before each request
     * and set by the callback only on success.
     */
    private  CommProtocolCmd.statusRequestAck status;
    private  long serial_number = 0;
    private   int firmware_app = 0;

    private   int bootloader;
    private   String versionCode;
    private   String productCode;
    /**
     * Set once the update list has been parsed from the server, and cleared by setCompare.
     */
    public    boolean getUpdates;
    public    List<UpdateInfo> updates;
    public  List<DeviceInfo> devices;
    public  List<Integer> updateDevices;
    private  boolean getDeviecs;
    private  boolean hasCompared;
    private  FTPService m_ftpService;
    /** 是否下载成功 */
    private  boolean ftp_success;
    /**
     * Server subdirectory taken from the config file's destversion key; both the firmware list
     * path and the download URL are built from it.
     */
    private  String destDir;
    /** 已响应状态请求的设备数　*/
    private int deviceSize;
    /**
     * Lazily creates the single instance under a class lock, so concurrent first calls get the
     * same object.
     */
    public static VersionManager getInstance() {
        synchronized (VersionManager.class){
            if(versionManager == null) {
                versionManager = new VersionManager();
            }
            return  versionManager;
        }

    }
    /**
     * Stops a second status-reading thread from starting; it is set before start and cleared in
     * the thread's finally block.
     */
    private  boolean threadRunning;
    /**
     *  检查建立连接
     * @param context
     */
    public void update(Context context) {
        update(context, null);
    };

    public void update(Context context, UpdateListener updateListener) {
        // offDevice creates the lists only on the first call; setCompare then clears the flags so
        // a fresh read can compare again.
        offDevice(context);
        canUpdate = true;
        setCompare();
        // 已连接、未比较且线程未运行时读取设备信息
        if (DeviceManageService.isConnected() && !hasCompared && !threadRunning) {
            threadRunning = true;
            new UpdateDeviceInfoThread(updateListener).start();
        }
    }


    public  boolean getCompare() { return  hasCompared; }

    public  List<DeviceInfo>  getDevices() {
        return devices;
    }


    private  boolean  off;
    /**
     *  创建设备列表
     * @param context
     */
    private void offDevice(Context context) {
        // Later calls keep the existing lists and device entries.
        if(devices != null) { return;  }
        off = true;
        devices = new ArrayList<>();
        updates = new ArrayList<>();
        updateDevices = new ArrayList<>();
        addDevices(context);
    }


    public  void  start(Context context){
        Log.d(TAG, "start");
        update(context);
    }
    /**
     * 重置设备版本比较状态
     */
    private void setCompare() {
        // Clearing productCode lets the next successful reply from device 1 record the version
        // fields again.
        hasCompared = false;
        getUpdates  = false;
        getDeviecs = false;
        deviceSize = 0;
        productCode = null;
    }

    /**
     *  请求设备状态
     * @param device_id
     * @return
     */
    public  CommProtocolCmd.statusRequestAck getDeviceStatus(int device_id) {
        // Blocks the caller on a semaphore that the handler releases after every reply, success or
        // not. The request carries cmd_id 4 to device_id, and status stays null unless the result
        // is 1, so null means no successful answer.
        status = null;
        final Semaphore semaphore = new Semaphore(0);
        ProtocolService ps = ProtocolService.getService();
        CommProtocol.cmdFrame request = new CommProtocol.cmdFrame();
        request.body = null;
        request.cmd_type = 0;
        request.cmd_id = 4;
        request.id_receiver = device_id;
        request.id_sender = 0;
        ps.requestCmd(request, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cmd, int result) {
                if(result == 1) {
                    status = new CommProtocolCmd.statusRequestAck(cmd.body);
                    // Only the first successful reply from device 1 after a reset fills
                    // productCode, versionCode, serial number, bootloader and app firmware.
                    if (productCode == null && device_id == 1) {
                        productCode = new String(status.product_code);
                        versionCode = new String(status.version_code);
                        serial_number = status.serial_number;
                        bootloader = status.firmware_bootloader;
                        firmware_app = status.firmware_app;
                        if(versionCode.equals("0003")){
                            CameraConstants.setDevicesSize(2);
                        }else {
                            CameraConstants.setDevicesSize(2);
                        }
                    }

                }
                // Counts every reply, failed or not: with DEVICES_SIZE 2, the second reply
                // triggers compare, provided the connection is still up.
                deviceSize++;
                // 所有设备都已响应时进行比较
                if(deviceSize == CameraConstants.DEVICES_SIZE && DeviceManageService.isConnected()){
                    getDeviecs = true;
                    compare();
                }
                semaphore.release();
                return 0;
            }
        }, 10, 300);

        try {
            // An interruption only prints the trace; the method then returns whatever status
            // holds.
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     *  比较当前设备和远程服务器
     *  在设备获取成功，更新信息获取成功，出现设备连接成功,
     */
    private void compare() {
        // Needs both the device replies and the parsed update list. Whichever arrives second
        // triggers the work, and hasCompared blocks any repeat until setCompare runs.
        if(hasCompared) { return; }
        if(!getDeviecs || !getUpdates || updates == null){
            return;
        }
        updateDevices = new ArrayList<>();
        for(int i = 0 ; i <devices.size(); i++){
            if (DeviceManageService.isConnected()) {
                //  获取当前设备的版本
                devices.get(i).setDeviceNewVersion(devices.get(i).getDeviceSoftVersion());
            }
        }
        hasCompared = true;

    }


    /**
     * The devices list gets two entries, the main controller at index 0 and then bluetooth; the
     * reader thread treats index 0 as the main unit.
     */
    public void addDevices(Context context){
        Log.d(TAG,"main_controller:"+context.getString(R.string.main_controller));
        DeviceInfo main_controller = new DeviceInfo();
        main_controller.setDeviceName(context.getString(R.string.main_controller));
        new DeviceInfo().setDeviceName(context.getString(R.string.motor1));
        new DeviceInfo().setDeviceName(context.getString(R.string.motor2));
        new DeviceInfo().setDeviceName(context.getString(R.string.motor3));

        DeviceInfo bluetooth       = new DeviceInfo();
        bluetooth.setDeviceName(context.getString(R.string.bluetooth));
        devices.add(main_controller);
        devices.add(bluetooth);
    }


    /**
     * Queries devices in list order, mapping each index to a protocol id through
     * CameraConstants.getIdByIndex; a null ack leaves that entry unchanged. Index 0 also receives
     * the product and version factory string and starts the FTP directory lookup. The listener
     * runs after the loop even if some devices did not answer, but not if an exception escapes.
     */
    private class UpdateDeviceInfoThread extends Thread {

        private  UpdateListener updateListener;

        public UpdateDeviceInfoThread(UpdateListener updateListener){
            this.updateListener = updateListener;
        }
        @Override
        public  void run(){
            try {
                threadRunning = true;
                CommProtocolCmd.statusRequestAck ack;
                int size = devices.size();
                for (int index = 0; index < size; index++) {
                      int device_id= CameraConstants.getIdByIndex(index);
                      ack  = getDeviceStatus(device_id);
                      if(ack != null){
                          firmware_app = ack.firmware_app;
                          devices.get(index).setDeviceSoftVersion(ack.firmware_app);
                          devices.get(index).setBootloader(ack.firmware_bootloader);
                          devices.get(index).setIsBootLoader(ack.is_loader);
                          if(index == 0 ){
                              devices.get(index).setDeviceFactory(productCode + ":"+versionCode);
                              getDeviceDir(versionCode);
                          }else {
                              devices.get(index).setDeviceFactory("0");
                          }

                      }

                }
                if (updateListener != null) {
                    updateListener.onUpdated();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                threadRunning = false;
            }
        }
    }

    public long getSerial_number() {
        return serial_number;
    }

    public int getBootloader() {
        return bootloader;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * Holds the last value written, which is either the reply from device 1 or the most recent ack
     * in the reader thread.
     */
    public int getFirmwareapp() {
        return firmware_app;
    }

    /**
     * Runs the FTP download on a new thread but blocks the caller until that thread ends, so the
     * result is returned synchronously. reLinkCount 4 allows passes at 4, 3, 2 and 1, so at most
     * four attempts; after a success the next pass breaks at the check. The URL comes from
     * productCode, versionCode and destDir set by the earlier status and FTP reads.
     */
    public boolean downloadFirmware(final int id, final Activity activity, final FTPService.DownLoadProgressListener listener){
        Semaphore semaphore = new Semaphore(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String filename = CameraConstants.getServerFirmFile(id);
                ftp_success = false;
                int reLinkCount = 4;
                while (reLinkCount -- > 0) {
                    if (ftp_success) {
                        break;
                    }
                    m_ftpService = new FTPService();
                    try {
                        String url = CameraConstants.getServerPath(productCode,versionCode,destDir+ File.separator);
                        String path = CameraConstants.getFilePath(activity.getApplication());
                        if (m_ftpService.downloadSingleFile(url, path, filename, listener)) {
                            Thread.sleep(80);
                            ftp_success = true;
                        } else {
                            ftp_success = false;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // 重试结束后再通知调用方
                semaphore.release();
            }
        }).start();

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ftp_success;
    }

    /**
     * Reads the updates field directly, so it needs at least DEVICES_SIZE entries or get throws.
     * The first entry's name is the marker key: with nothing stored, the current versions are
     * saved and true is returned. Otherwise it returns true when a firmware file is missing or a
     * stored version differs, and false only when all files exist and all versions match.
     */
    public boolean needDownload(Context context){
        List<UpdateInfo>  updateInfos = updates;
        boolean downLoad = true;
        Object old = PreferencesUtil.get(context,updateInfos.get(0).getName(),"nothing");
        //初次使用，保存当前版本号
        if(old.equals("nothing")){
            for(int index = 0 ; index < CameraConstants.DEVICES_SIZE; index++){
                UpdateInfo info = updateInfos.get(index);
                PreferencesUtil.put(context,info.getName(),info.getCurrentversion());
            }
        }else {
            // 看是否下载完成。
            boolean isAllDownload = true;
            for (int index = 0; index < CameraConstants.DEVICES_SIZE; index++){
                // Builds names such as firmware_01.enc for id 1, using two lowercase hex digits of
                // the id.
                String name = "firmware" + String.format("_%02x", CameraConstants.getIdByIndex(index)) + ".enc";
                // The cast needs the context to be an Activity.
                File appFile = new File(CameraConstants.getFilePath(((Activity)context).getApplication())+"/"+name);
                if(!appFile.exists()){
                    isAllDownload = false;
                    break;
                }
            }

            if(!isAllDownload){
                downLoad = true;
            }else {
                // 版本未变化的模块。 如果少于所有模块的个数，则有更新。
                List<Integer> updates = new ArrayList<>(CameraConstants.DEVICES_SIZE);
                for(int index = 0 ; index < CameraConstants.DEVICES_SIZE; index++){
                    UpdateInfo info = updateInfos.get(index);
                    String key = info.getName();
                    String version = info.getCurrentversion();
                    //  软件版本没有变化，如果有变化，则有更新
                    if(PreferencesUtil.get(context,key,"nothing").equals(version)){
                        updates.add(index);
                    }
                }
                Collections.sort(updates, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o2.compareTo(o1);
                    }
                });

                // With DEVICES_SIZE 2 and one matching version, the list holds 1 entry, 1 < 2, so
                // the stored versions are rewritten and a download is requested.
                if(updates.size() < CameraConstants.DEVICES_SIZE) {
                    for(int index = 0 ; index < CameraConstants.DEVICES_SIZE; index++){
                        UpdateInfo info = updateInfos.get(index);
                        PreferencesUtil.put(context,info.getName(),info.getCurrentversion());
                    }
                    downLoad= true;
                }else {
                    downLoad =  false;
                }
            }
        }
        return downLoad;
    }


    /**
     * Up to four tries on a background thread to read the config file named by configName. On
     * success it stores destversion as destDir, with empty text when the key is absent, starts
     * getDeviceInfo and stops retrying; if every try fails, destDir and updates keep their old
     * values.
     */
    private void  getDeviceDir(final String configName){
        final FTPService ftpService = new FTPService();
        new Thread(new Runnable() {

            @Override
            public void run() {
                int  count = 4;
                while (count -- > 0) {
                    try {
                        String json = ftpService.readStatusFile(CameraConstants.getServerDir(productCode,versionCode), CameraConstants.getServerConfigFile(configName));
                        destDir = JSONUtil.getString(json,"destversion","");
                        getDeviceInfo(destDir+ File.separator,"firmware");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }



    /**
     * Another background thread with up to four tries. It reads the firmware config under dir,
     * takes the JSON under devices_release_01, parses it with Gson into UpdateInfo objects
     * replacing updates, then sets getUpdates and calls compare. compare also rejects a null list.
     */
    private   void  getDeviceInfo(final  String dir, final String type){
        final FTPService ftpService = new FTPService();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int  count = 4;
                final String filename = CameraConstants.getServerConfigFile(type);
                while (count -- > 0) {
                    try {
                        String str = ftpService.readStatusFile(CameraConstants.getServerPath(productCode,versionCode,dir),filename);
                        str =  JSONUtil.getString(str,"devices_release_01","");
                        updates = new Gson().fromJson(str, new TypeToken<List<UpdateInfo>>(){}.getType());
                        getUpdates = true;
                        compare();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }
    // 设备信息读取完成回调
    public interface UpdateListener {
        /**
         * Called on the reader thread, not the main thread, after every device has been queried.
         */
        void onUpdated();
    }

}
