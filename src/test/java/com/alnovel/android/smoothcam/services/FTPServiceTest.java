/*
 * Runs FTPService against LocalFtpServer on loopback. It covers reading a config file as text,
 * downloading one firmware file into the app's files directory, and the steps the progress
 * listener reports when the login is refused or the file is missing. Each test gets a fresh server
 * from @Before, which @After stops.
 */
package com.alnovel.android.smoothcam.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnovel.android.smoothcam.LocalFtpServer;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The firmware download (job 31) from a real FTP server on loopback, as VersionManager asks for it. */
@RunWith(RobolectricTestRunner.class)
public class FTPServiceTest {
    /**
     * The remote directory the downloads read from, inside the tree the server set up.
     */
    private static final String DIR = "./firmware/P1/0003/1.0/";
    private LocalFtpServer ftp;
    private File served;
    private String filesDir;
    private final List<String> steps = new ArrayList<>();
    /**
     * Keeps only the step names, so the tests check their order and the final step, not the
     * progress values.
     */
    private final FTPService.DownLoadProgressListener listener = (step, progress, file) -> steps.add(step);

    @Before
    public void serve() throws Exception {
        ftp = new LocalFtpServer();
        served = ftp.firmware("P1", "0003", "0003", "1.0", "[]", 1, 6);
        filesDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
    }

    @After
    public void stop() {
        ftp.stop();
    }

    @Test
    public void readsTheConfigAndDownloadsFirmwareIntoTheFilesDir() throws Exception {
        assertEquals("{\"destversion\":\"1.0\"}", new FTPService().readStatusFile("./firmware/P1/0003/", "0003.cfg"));
        assertTrue(new FTPService().downloadSingleFile(DIR, filesDir, "firmware_06.enc", listener));
        // The downloaded bytes must match the served file exactly.
        assertArrayEquals(Files.readAllBytes(new File(served, "firmware_06.enc").toPath()),
                Files.readAllBytes(new File(filesDir, "firmware_06.enc").toPath()));
        assertEquals(FTPService.FTP_DOWN_SUCCESS, steps.get(steps.size() - 1));
    }

    @Test
    public void aRefusedLoginOrAMissingFileDownloadsNothing() throws Exception {
        // FTPService takes its login password from this system property. A wrong password fails at
        // the connect step, and that is the only step reported.
        System.setProperty("ftp.password", "wrong");
        assertFalse(new FTPService().downloadSingleFile(DIR, filesDir, "firmware_01.enc", listener));
        assertEquals(Arrays.asList(FTPService.FTP_CONNECT_FAIL), steps);

        // The password is restored before the next download, which must log in.
        System.setProperty("ftp.password", LocalFtpServer.PASSWORD);
        steps.clear();
        assertFalse(new FTPService().downloadSingleFile(DIR, filesDir, "firmware_02.enc", listener));
        assertEquals(Arrays.asList(FTPService.FTP_CONNECT_SUCCESSS, FTPService.FTP_FILE_NOTEXISTS), steps);
        // A failed download must leave no file behind, whether the login was refused or the file
        // was missing.
        assertFalse(new File(filesDir, "firmware_01.enc").exists());
        assertFalse(new File(filesDir, "firmware_02.enc").exists());
    }
}
