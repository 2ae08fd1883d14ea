/*
 * Moves files between the device and one FTP server through a single Apache Commons Net FTPClient.
 * It can upload one or several local files, delete a remote file, download a remote file into a
 * local directory, or read a remote text file into a string. The transfer operations open a
 * session through openConnect, do their work, and end it with closeConnect, so calls on one
 * instance should not overlap. Progress and outcome go to optional listener callbacks as this
 * class's string constants. ProgressInputStream counts upload bytes, and the download loop
 * computes per-mille progress.
 */
package com.alnovel.android.smoothcam.services;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPService {

    public static final String LOG_TAG = "ftp_service";
    /**
     * These step values are passed as currentStep to the listener callbacks below; the connect and
     * disconnect values are shared by upload, delete and download.
     */
    public static final String FTP_CONNECT_SUCCESSS = "ftp连接成功";
    public static final String FTP_CONNECT_FAIL = "ftp连接失败";
    public static final String FTP_DISCONNECT_SUCCESS = "ftp断开连接";
    public static final String FTP_FILE_NOTEXISTS = "ftp上文件不存在";
    public static final String FTP_UPLOAD_SUCCESS = "ftp文件上传成功";
    public static final String FTP_UPLOAD_FAIL = "ftp文件上传失败";
    public static final String FTP_UPLOAD_LOADING = "ftp文件正在上传";
    public static final String FTP_DELETEFILE_SUCCESS = "ftp文件删除成功";
    public static final String FTP_DELETEFILE_FAIL = "ftp文件删除失败";
    public static final String FTP_DOWN_LOADING = "ftp文件正在下载";
    public static final String FTP_DOWN_SUCCESS = "ftp文件下载成功";
    public static final String FTP_DOWN_FAIL = "ftp文件下载失败";
    // The server can be set with the system properties ftp.host, ftp.port, ftp.user and ftp.password.
    private String hostName = System.getProperty("ftp.host", "203.0.113.10");
    /**
     * Each setting falls back to its default when the matching system property is unset;
     * Integer.getInteger also falls back when ftp.port is not a valid integer.
     */
    private int serverPort = Integer.getInteger("ftp.port", 21);
    private String userName = System.getProperty("ftp.user", "ftp_user");
    private String password = System.getProperty("ftp.password", "<FTP_PASSWORD>");
    /**
     * One client is reused for every session of this instance, and each operation connects and
     * disconnects it again, so two calls running at once would share one control connection.
     */
    private FTPClient ftpClient = null;

    public FTPService() {
        ftpClient = new FTPClient();
    }

    /**
     * 连接到ftp 服务器
     *
     * @throws IOException 连接或登录失败时抛出
     */
    private void openConnect() throws IOException {
        // 中文转码
        ftpClient.setControlEncoding("UTF-8");
        int reply; // 服务器响应值
        // 连接至服务器
        ftpClient.connect(hostName, serverPort);
        // connect does not throw when the server answers with a refusal, so the reply code is
        // checked here; the socket is dropped before failing with that code.
        reply = ftpClient.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
            ftpClient.disconnect();
            throw new IOException("connect fail: " + reply);
        } else {
            // 登录到服务器
            ftpClient.login(userName, password);
            // The login reply is checked the same way, and a rejected login disconnects so the
            // next call starts from a closed client.
            reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) { // 判断登录是否成功
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }
        }
        // The listing parser is keyed on the first word of the SYST reply and is set only after
        // login: a reply of "UNIX Type: L8" gives the key "UNIX".
        FTPClientConfig conf = new FTPClientConfig(ftpClient.getSystemType()
                .split(" ")[0]);
        conf.setServerLanguageCode("zh");
        ftpClient.configure(conf);
        // Passive mode and binary type are set after connecting because they govern the data
        // connections opened later; binary type keeps file bytes unchanged instead of converting
        // line endings.
        ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

    }

    /**
     * Stores the file under its bare name in the current working directory and reads it through
     * ProgressInputStream so the listener sees byte counts. The buffered stream is closed in
     * finally even if storeFile throws, and a false result means the server refused the transfer.
     */
    private boolean uploadingSingle(File file, UploadProgressListener listener) throws IOException {
        boolean flag;
        InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        ProgressInputStream progressInput = new ProgressInputStream(inputStream, listener, file);
        try {
            flag = ftpClient.storeFile(file.getName(), progressInput);
        } finally {
            inputStream.close();
        }
        return flag;
    }

    /**
     * On connect failure this tells the listener FTP_CONNECT_FAIL and then rethrows the
     * IOException.
     */
    private void uploadBeforeOperate(String remotePath, UploadProgressListener listener) throws IOException {
        // After connecting, the target directory is created and then entered; the makeDirectory
        // result is not checked, so an existing directory does not stop the upload.
        try {
            openConnect();
            if (listener != null) {
                listener.onUploadProgress(FTP_CONNECT_SUCCESSS, 0, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onUploadProgress(FTP_CONNECT_FAIL, 0, null);
            }
            throw e;
        }

        // 设置传输模式
        ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
        //创建目录
        ftpClient.makeDirectory(remotePath);
        //将目录设置为要上传的目录
        ftpClient.changeWorkingDirectory(remotePath);
    }

    /**
     * Ends the session and only then reports FTP_DISCONNECT_SUCCESS; an IOException from logout or
     * disconnect propagates before the listener is told.
     */
    private void uploadAfterOperate(UploadProgressListener listener) throws IOException {
        closeConnect();
        if (listener != null) {
            listener.onUploadProgress(FTP_DISCONNECT_SUCCESS, 0, null);
        }
    }

    /**
     * Logs out before disconnecting so the server ends the session itself; both calls can throw
     * IOException to the caller.
     */
    public void closeConnect() throws IOException {
        if (ftpClient != null) {
            // 退出FTP登录
            ftpClient.logout();
            // 断开FTP连接
            ftpClient.disconnect();
        }
    }

    /**
     * 上传多个文件
     *
     * @param fileList        上传文件列表
     * @param remotePath      服务器路径
     * @param listener        上传进度监听器
     */
    public void uploadMultiFile(LinkedList<File> fileList, String remotePath,
                                     UploadProgressListener listener) throws IOException {
        // All files go over one session in list order, and each file's outcome is reported with
        // that File as the third argument; an empty list just connects and disconnects.
        uploadBeforeOperate(remotePath, listener);

        for (File file : fileList) {
            boolean flag = uploadingSingle(file, listener);
            if (listener != null) {
                if (flag) {
                    listener.onUploadProgress(FTP_UPLOAD_SUCCESS, 0, file);
                } else {
                    listener.onUploadProgress(FTP_UPLOAD_FAIL, 0, file);
                }
            }
        }

        uploadAfterOperate(listener);
    }

    /**
     * Wraps the upload stream and counts the bytes handed to the FTP client, telling the listener
     * FTP_UPLOAD_LOADING with the running total whenever more than 10 KB have passed since the
     * last report.
     */
    public class ProgressInputStream extends InputStream {
        private final static int TEN_KILOBYTES = 1024 * 10;
        private UploadProgressListener listener;
        private InputStream inputStream;
        /**
         * progress is the running byte total, and lastUpdate is the total at the last report,
         * starting at 0.
         */
        private long progress = 0;
        private long lastUpdate;
        private File localFile;
        private boolean closed;

        public ProgressInputStream(InputStream inputStream, UploadProgressListener listener, File localFile) {
            this.inputStream = inputStream;
            this.progress = 0;
            lastUpdate = 0;
            this.listener = listener;
            this.localFile = localFile;
            this.closed = false;
        }

        /**
         * Negative counts, such as the -1 end-of-stream value, are not added, but the report check
         * still runs; the count is returned unchanged so callers see the wrapped stream's own
         * result.
         */
        private int incrementCounterAndUpdateDisplay(int byteCount) {
            if (byteCount > 0) {
                progress += byteCount;
            }
            lastUpdate = maybeUpdateDisplay(progress, lastUpdate);
            return byteCount;
        }

        /**
         * Reports only when more than TEN_KILOBYTES bytes have passed since the last mark and
         * returns the new mark. From a mark of 0, a total of 10240 reports nothing, while 10241
         * reports and becomes the mark; the next report then needs at least 20482.
         */
        private long maybeUpdateDisplay(long progress, long lastUpdate) {
            if (progress - lastUpdate > TEN_KILOBYTES) {
                if (listener != null)
                    listener.onUploadProgress(FTP_UPLOAD_LOADING, progress, localFile);
                return progress;
            }
            return lastUpdate;
        }

        /**
         * A second close throws "already closed", and the flag is set only after super.close()
         * returns.
         */
        @Override
        public void close() throws IOException {
            super.close();
            if (closed)
                throw new IOException("already closed");
            closed = true;
        }

        @Override
        public int read() throws IOException {
            return incrementCounterAndUpdateDisplay(inputStream.read());
        }

        @Override
        public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
            return incrementCounterAndUpdateDisplay(inputStream.read(buffer, byteOffset, byteCount));
        }

    }

    /**
     * uploadSize is the running byte total for FTP_UPLOAD_LOADING and 0 for every other step; file
     * is the file concerned, or null for the connect and disconnect steps.
     */
    public interface UploadProgressListener {

        public void onUploadProgress(String currentStep, long uploadSize,
                                     File file);
    }

    /**
     * 删除ftp服务器上的指定文件
     *
     * @param filePath 远程文件路径
     * @param listener 删除进度监听器
     * @throws IOException
     */
    public void deleteSingleFile(String filePath, DeleteFileProgressListener listener)
            throws IOException {
        // 连接至服务器
        try {
            openConnect();
            if (listener != null) {
                listener.onDeleteProgress(FTP_CONNECT_SUCCESSS);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onDeleteProgress(FTP_CONNECT_FAIL);
            }
            // A connect failure ends the call here without an exception, so the listener is the
            // only sign of it.
            return;
        }
        //是否存在文件
        FTPFile[] files = ftpClient.listFiles(filePath);
        // An empty listing for the path is taken to mean the file is absent; the session is closed
        // before returning, but no disconnect step is reported on this path.
        if (files.length == 0) {
            if (listener != null) {
                listener.onDeleteProgress(FTP_FILE_NOTEXISTS);
            }
            closeConnect();
            return;
        }
        // A false deleteFile result is reported as FTP_DELETEFILE_FAIL, and the session still
        // closes normally afterwards.
        boolean flag = ftpClient.deleteFile(filePath);
        if (flag) {
            if (listener != null) {
                listener.onDeleteProgress(FTP_DELETEFILE_SUCCESS);
            }
        } else {
            if (listener != null) {
                listener.onDeleteProgress(FTP_DELETEFILE_FAIL);
            }
        }

        closeConnect();
        if (listener != null) {
            listener.onDeleteProgress(FTP_DISCONNECT_SUCCESS);
        }
    }

    /**
     * Steps arrive in this order: the connect result, then the existence or delete result, then
     * the disconnect.
     */
    public interface DeleteFileProgressListener {

        public void onDeleteProgress(String currentStep);
    }

    /**
     * Reflects the socket state only, so it reads false after an operation has ended with
     * closeConnect.
     */
    public boolean isConnect(){
        return ftpClient.isConnected();
    }

    /**
     * Reads a remote text file into one string. A connect failure, an empty listing, a missing
     * name or a missing data stream each return the empty string instead of throwing, while I/O
     * errors raised after connecting still propagate.
     */
    public String readStatusFile(String serverPath,String remoteFileName)
    throws IOException{

        /**
         *将状态读取到一个String类里面并返回
         */
        String statusString = "";

        try {
            openConnect();
            Log.i(LOG_TAG ,"ftp connect success.");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(LOG_TAG ,"ftp connect faild.");
            return statusString;
        }
        /**
         * 查找文件
         */
        FTPFile[] files = ftpClient.listFiles(serverPath);
        // serverPath is listed as a directory and searched for an exact, case-sensitive match on
        // the name.
        if (files.length == 0) {
            Log.e(LOG_TAG ,"file not exist,exit.");
            closeConnect();
            return statusString;
        }
        FTPFile fileNeedDownload = null;
        for(FTPFile file:files){
            if(file.getName().equals(remoteFileName)){
                Log.i(LOG_TAG ,"file:"+remoteFileName+" found.");
                fileNeedDownload = file;
            }
        }
        if (fileNeedDownload == null) {
            Log.e(LOG_TAG ,"file not exist,exit.");
            closeConnect();
            return statusString;
        }
        Log.i(LOG_TAG ,"file exist.");
        Log.i(LOG_TAG ,"The file size on the server is " + fileNeedDownload.getSize());

        Log.i(LOG_TAG ,"begin read file.");
        StringBuilder sb = new StringBuilder();
        long sourceFileOffsetLength = 0; //远程（服务器上）已经被下载的文件长度

        //用服务器路径字符串远程文件被下载
        ftpClient.setRestartOffset(sourceFileOffsetLength);
        // With the restart offset at 0 the transfer starts at the first byte. The path is built by
        // plain concatenation, so serverPath must end with a separator: "/status/" and "a.txt"
        // give "/status/a.txt".
        InputStream fin = ftpClient.retrieveFileStream(serverPath + fileNeedDownload.getName());
        if (fin == null) {
            Log.e(LOG_TAG ,"read faild.");
            closeConnect();
            return statusString;
        }
        /**
         * 逐行读取文件内容
         */
        String templine = "";
        // InputStreamReader uses the default charset, and readLine drops line terminators, so the
        // lines "a" and "b" come back as "ab".
        BufferedReader br = new BufferedReader(new InputStreamReader(fin));
        try {
            while((templine = br.readLine()) != null){
                sb.append(templine);
            }
        } finally {
            // The stream is closed and the session ended even if reading throws.
            fin.close();
            closeConnect();
        }
        Log.i(LOG_TAG ,"read success.");
        return sb.toString();
    }

    /**
     * 从ftp服务器下载文件
     *
     * @param serverPath     ftp服务器文件目录
     * @param localPath     下载后的文件路径
     * @param remoteFileName    要下载的文件名
     * @param listener      监听器
     * @return 连接成功且文件存在时返回 true
     */
    public boolean downloadSingleFile(String serverPath, String localPath, String remoteFileName, DownLoadProgressListener listener)
            throws IOException {
        // 连接至服务器
        try {
            openConnect();
            if (listener != null) {
                listener.onDownLoadProgress(FTP_CONNECT_SUCCESSS, 0, null);
            }
            Log.i(LOG_TAG, "ftp connect success.");
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onDownLoadProgress(FTP_CONNECT_FAIL, 0, null);
            }
            Log.e(LOG_TAG, "ftp connect faild.");
            return false;
        }
        /**
         * 查找文件
         */
        FTPFile[] files = ftpClient.listFiles(serverPath);
        // The remote directory is listed and searched for remoteFileName as in readStatusFile;
        // when the file is missing, the session is closed first and FTP_FILE_NOTEXISTS is reported
        // after.
        if (files.length == 0) {
            closeConnect();
            if (listener != null) {
                listener.onDownLoadProgress(FTP_FILE_NOTEXISTS, 0, null);
            }
            Log.e(LOG_TAG, "file not exist,exit.");
            return false;
        }
        FTPFile fileNeedDownload = null;
        for (FTPFile file : files) {
            if (file.getName().equals(remoteFileName)) {
                Log.i(LOG_TAG, "file:" + remoteFileName + " found.");
                fileNeedDownload = file;
            }
        }
        if (fileNeedDownload == null) {
            closeConnect();
            if (listener != null) {
                listener.onDownLoadProgress(FTP_FILE_NOTEXISTS, 0, null);
            }
            Log.e(LOG_TAG, "file not exist,exit.");
            return false;
        }
        Log.i(LOG_TAG, "file exist.");
        //如果本地目录不存在，就自动创建目录
        File localFileDir = new File(localPath);
        // mkdirs creates every missing parent of localPath, and its result is not checked.
        if (!localFileDir.exists()) {
            Log.i(LOG_TAG, "make local directory success.");
            localFileDir.mkdirs();
        }
        //构建要将远程文件保存的本地的文件的全路径
        String localFilePath = localPath + "/" + remoteFileName;
        //获取文件在服务器上的长度，用来显示进度
        long fileSize = fileNeedDownload.getSize();
        Log.i(LOG_TAG, "The file size on the server is " + fileSize);
        //用来记录已经下载的文件的长度
        long totalFileLength = 0; //远程（服务器上）已经被下载的文件长度
        File localFile = new File(localFilePath);
        //如果本地文件已经存在，就删除，并创建新文件
        if (localFile.exists()) {
            Log.i(LOG_TAG, "Local file exist, size =  " + localFile.length() + ", delete it.");
            // Deleting and recreating leaves an empty file, so the append-mode stream opened below
            // writes from byte 0 just as it would for a new file.
            localFile.delete();
            localFile.createNewFile();
        }
        OutputStream outputStream = null;
        Log.i(LOG_TAG, "begin download file.");
        //用完整的本地文件路径打开文件输出流
        outputStream = new FileOutputStream(localFile, true);
        InputStream fin = null;
        try {
            //用服务器路径字符串远程文件被下载
            ftpClient.setRestartOffset(totalFileLength);
            // totalFileLength is 0 here, so the restart offset asks for the whole file; a null
            // stream means the server refused the transfer and becomes an IOException carrying the
            // reply code.
            fin = ftpClient.retrieveFileStream(serverPath + fileNeedDownload.getName());
            if (fin == null) {
                throw new IOException("retrieve fail: " + ftpClient.getReplyCode());
            }
            byte[] buffer = new byte[1024];
            int length = 0;
            long currentPercent = 0;
            long lastPercent = 0;
            // Progress is per mille of the listed size: with fileSize 2000, reading 1024 bytes
            // gives 512 and the next 976 give 1000. The value is capped at 1000 if more bytes
            // arrive than were listed, and the listener is told only when it changes.
            while ((length = fin.read(buffer)) != -1) {
                // 将本次下载的数据写入到本地
                outputStream.write(buffer, 0, length);
                totalFileLength += length;
                // 进度按千分比计算
                currentPercent = ((totalFileLength * 1000) / fileSize);
                if (currentPercent > 1000) {
                    currentPercent = 1000;
                }
                if (lastPercent != currentPercent) {
                    lastPercent = currentPercent;
                    if (listener != null) {
                        listener.onDownLoadProgress(FTP_DOWN_LOADING, currentPercent, null);
                    }
                }
            }
            outputStream.flush();
        } catch (IOException e) {
            // On any transfer error, both streams and the session are closed before the original
            // IOException is rethrown to the caller.
            outputStream.close();
            if (fin != null) {
                fin.close();
            }
            closeConnect();
            throw e;
        }
        outputStream.close();
        fin.close();
        Log.i(LOG_TAG, "Download file success.");
        // completePendingCommand reads the server's final reply for the transfer and must come
        // after the data stream is closed. Its result decides between FTP_DOWN_SUCCESS with the
        // saved file and FTP_DOWN_FAIL.
        boolean flag = ftpClient.completePendingCommand();
        if (flag) {
            if (listener != null) {
                listener.onDownLoadProgress(FTP_DOWN_SUCCESS, 1000, new File(localFilePath));
            }
        } else {
            if (listener != null) {
                listener.onDownLoadProgress(FTP_DOWN_FAIL, 1000, null);
            }
        }
        closeConnect();
        if (listener != null) {
            // After disconnecting, the listener gets one more call with a null file:
            // FTP_DOWN_SUCCESS again when the transfer succeeded, otherwise
            // FTP_DISCONNECT_SUCCESS.
            listener.onDownLoadProgress(flag ? FTP_DOWN_SUCCESS : FTP_DISCONNECT_SUCCESS, 1000, null);
        }

        return true;
    }

    /**
     * downProcess is per-mille progress from 0 to 1000, and mFile is non-null only on the first
     * FTP_DOWN_SUCCESS call.
     */
    public interface DownLoadProgressListener {

        public void onDownLoadProgress(String currentStep,long downProcess, File
                mFile);
    }

    /**
     * 上传单个文件.
     *
     * @param singleFile 要上传的文件
     * @param remotePath      服务器路径
     * @param listener           上传进度监听器
     * @throws IOException
     */
    public void uploadSingleFile(File singleFile, String remotePath,
                                      UploadProgressListener listener) throws IOException {
        // Follows the same session pattern as uploadMultiFile for one file: connect and enter
        // remotePath, store the file, report its outcome, then disconnect.
        uploadBeforeOperate(remotePath, listener);

        boolean flag = uploadingSingle(singleFile, listener);
        if (flag) {
            if (listener != null) {
                listener.onUploadProgress(FTP_UPLOAD_SUCCESS, 0, singleFile);
            }
            Log.i("", "uploadSingleFile: success");
        } else {
            if (listener != null) {
                listener.onUploadProgress(FTP_UPLOAD_FAIL, 0, singleFile);
            }
            Log.i("", "uploadSingleFile: failed");
        }

        uploadAfterOperate(listener);
    }

}
