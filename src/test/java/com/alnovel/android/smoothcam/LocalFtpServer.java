package com.alnovel.android.smoothcam;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * A real FTP server (Apache FtpServer) on a free loopback port, one user, its home a new temporary
 * folder. Starting it points services/FTPService at it through the system properties ftp.host,
 * ftp.port, ftp.user and ftp.password; they stay set after stop(), so no later FTPService reaches
 * the address the code names.
 */
public class LocalFtpServer {
    public static final String USER = "gimbal";
    public static final String PASSWORD = "firmware";
    public final File home;
    private final FtpServer server;

    public LocalFtpServer() throws Exception {
        home = Files.createTempDirectory("ftp-home").toFile();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.getPath());
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
        System.setProperty("ftp.host", "127.0.0.1");
        System.setProperty("ftp.port", String.valueOf(factory.getListener("default").getPort()));
        System.setProperty("ftp.user", USER);
        System.setProperty("ftp.password", PASSWORD);
    }

    /**
     * Lays out firmware as config/VersionManager and config/CameraConstants read it:
     * firmware/product/version/config.cfg holds {"destversion":dest}; its folder dest holds
     * firmware.cfg, {"devices_release_01":releases} (a JSON array of bean/UpdateInfo, e.g.
     * [{"name":"main","currentversion":"1.0.1"}]), and firmware_%02x.enc for each device id:
     * 64 header bytes of 0, then 200 bytes of the id. Returns the dest folder.
     */
    public File firmware(String product, String version, String config, String dest, String releases,
            int... ids) throws Exception {
        File dir = new File(home, "firmware/" + product + "/" + version);
        File destDir = new File(dir, dest);
        destDir.mkdirs();
        Files.write(new File(dir, config + ".cfg").toPath(), ("{\"destversion\":\"" + dest + "\"}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(destDir, "firmware.cfg").toPath(), ("{\"devices_release_01\":" + releases + "}").getBytes(StandardCharsets.UTF_8));
        for (int id : ids) {
            byte[] enc = new byte[64 + 200];
            Arrays.fill(enc, 64, enc.length, (byte) id);
            Files.write(new File(destDir, String.format("firmware_%02x.enc", id)).toPath(), enc);
        }
        return destDir;
    }

    /** The release of the stand-in gimbal (product SC01, version 0003): main 1.1.1.1, ble 6.6.6.6, in 1.0. */
    public File gimbalRelease() throws Exception {
        return firmware("SC01", "0003", "0003", "1.0",
                "[{\"name\":\"main\",\"currentversion\":\"1.1.1.1\"},{\"name\":\"ble\",\"currentversion\":\"6.6.6.6\"}]", 1, 6);
    }

    public void stop() {
        server.stop();
    }
}
