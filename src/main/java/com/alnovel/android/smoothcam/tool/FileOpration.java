/*
 * Stores small text records in a holder directory on external storage, can upload each one to an
 * FTP folder on a background thread, and asks the media scanner to index the capture directory.
 * creatTXTFile ensures a holder directory exists, appends the content through saveString, then
 * starts the upload thread. That thread deletes the local record if the upload reports either of
 * two failure steps or throws IOException. TXTFileExist looks up a record by name prefix, and
 * scanFile triggers scans only when the capture directory holds files.
 */
package com.alnovel.android.smoothcam.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.services.FTPService;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileOpration {
    static   String logTag="FileOpration";
    private static  String ftppath="/deviceActiveRecord/";
    /**
     * Resolved once, at class load, from the primary external storage path.
     */
    public  static String path_holder= Environment.getExternalStorageDirectory().getPath()+File.separator+"Stabilizer";
    public static boolean TXTFileExist(String deviceID){
        File orgFile=new File(path_holder+"/holder");

        if(orgFile.exists()){
            File[] orgList=orgFile.listFiles();
            // Matches by prefix, so a deviceID of "ab" also matches a record named "abc.txt".
            for (int orgItem=0;orgItem<orgList.length;orgItem++){
                if(orgList[orgItem].getName().startsWith(deviceID)){
                    return true;
                }
            }
        }
        return false;
    }
    public static void creatHolderFile(){
        File orgFile=new File(TextureMovieEncoder.default_path+"/holder");
        if(!orgFile.exists()){
            // mkdirs also creates any missing parent directories.
            orgFile.mkdirs();
        }
    }
    /* 在SD卡上创建文件 */
    public static void creatTXTFile(final String fileName, final String content,final  boolean needUpload){
        final String filePath=path_holder+"/holder/"+fileName+".txt";
        creatHolderFile();
        // saveString appends, so repeated calls with the same fileName add to one file rather than
        // replacing it.
        saveString(filePath,content);
        //上传到FTP服务器，失败时删除本地文件
        final File holderFile=new File(filePath);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // With needUpload false the thread does nothing and the local file stays.
                    if(needUpload){
                        new FTPService().uploadSingleFile(holderFile, ftppath, new FTPService.UploadProgressListener() {
                            @Override
                            public void onUploadProgress(String currentStep, long uploadSize, File file) {
                                // Only these two step strings trigger deletion; any other step
                                // leaves the local file in place.
                                if (currentStep.equals("ftp文件上传失败") || currentStep.equals("ftp连接失败")) {
                                    Log.i(logTag, "onUploadProgress:delete" + "  " + filePath);
                                    holderFile.delete();
                                }
                            }
                        });
                    }

                } catch (IOException e){
                    Log.i(logTag, "run: "+e.toString());
                    e.printStackTrace();
                    holderFile.delete();
                }


            }
        });
        thread.start();

    }

    public static void saveString(String filePath, String data) {
        File file = null;
        BufferedWriter bufferedWriter = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // The true flag opens in append mode. If the parent directory is missing,
            // createNewFile throws IOException, which the empty catch swallows, so nothing is
            // written and the caller is not told.
            FileWriter writer = new FileWriter(file.getAbsoluteFile(), true);
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.append(data);
            bufferedWriter.close();
            writer.close();
        }catch (IOException | NullPointerException e){

        } finally {
            if (bufferedWriter != null) {
                // Closing an already closed BufferedWriter has no effect, so this second close
                // only matters when an exception skipped the first.
                try { bufferedWriter.close(); } catch (IOException ignored) { }
            }
        }
    }
    public static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
    public static void scanDirAsync(Context ctx, String dir) {
        Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);
        // The scan target is passed as a file URI of the directory.
        scanIntent.setData(Uri.fromFile(new File(dir)));
        Log.d("sendBroadcast", "scanDirAsync");
        ctx.sendBroadcast(scanIntent);
    }
     //如果拍摄文件夹下有文件，再进行扫描
    public static void scanFile(Context applicationContext){
        if(applicationContext==null) return;
        File dcim= new File(TextureMovieEncoder.default_path);
        File[] fileNames=dcim.listFiles();

        // listFiles returns null when the path is missing or not a directory, so both cases skip
        // scanning, as does an empty directory.
        if(fileNames==null || fileNames.length<=0){
        //no file not need scan
        return;
        }
        // Passes the path to CameraActivity.notifySystemToScan and also sends the directory scan
        // broadcast.
        CameraActivity.notifySystemToScan(TextureMovieEncoder.default_path);
        scanDirAsync(applicationContext, TextureMovieEncoder.default_path);
    }
}
