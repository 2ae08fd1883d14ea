/*
 * Runs a small HTTP server on PORT. One thread accepts connections and starts a thread for each
 * client, and each client thread loops, compressing the current preview frame to JPEG and writing
 * it as the next multipart part. stop closes the shared server socket, which ends the accept loop
 * and makes each client loop exit at its next isClosed check. A failed bind is only logged, and
 * start returns.
 */
package com.alnovel.android.smoothcam.connection;

import android.graphics.Bitmap;
import android.util.Log;

import com.ixnono.magicfilter.widget.MagicCameraView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The camera screen's picture for a remote phone: RemoteControlActivity shows
 * http://<address>:8080 in an <img>. Served as an MJPEG stream (multipart/x-mixed-replace), each
 * part a JPEG of the latest preview frame, about ten a second, while the camera screen is open.
 */
public class PreviewStream {
    private static final String TAG = "PreviewStream";
    private static final String BOUNDARY = "frame";
    // the system property remote.video.port can set the port
    public static final int PORT = Integer.getInteger("remote.video.port", 8080);
    private final MagicCameraView cameraView;
    private ServerSocket server;

    public PreviewStream(MagicCameraView cameraView) {
        this.cameraView = cameraView;
    }

    public void start() {
        try {
            server = new ServerSocket(PORT);
        } catch (IOException e) {
            Log.e(TAG, "port " + PORT, e);
            return;
        }
        new Thread(() -> {
            try {
                while (true) {
                    // Blocks until a client connects. Closing the server makes it throw, which
                    // ends this loop.
                    Socket client = server.accept();
                    new Thread(() -> serve(client)).start();
                }
            } catch (IOException e) {
                Log.i(TAG, "stopped");
            }
        }).start();
    }

    public void stop() {
        try {
            if (server != null)
                server.close();
        } catch (IOException e) {
            Log.e(TAG, "stop", e);
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client; OutputStream out = socket.getOutputStream()) {
            // HTTP/1.0 with no Content-Length: the body runs until the socket closes, and each
            // part is framed by --frame.
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=" + BOUNDARY + "\r\n\r\n").getBytes());
            while (!server.isClosed()) {
                Bitmap frame = cameraView.getPreviewBitmap(0);
                // With no frame yet, nothing is sent this round, but the sleep still happens.
                if (frame != null) {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
                    out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.size() + "\r\n\r\n").getBytes());
                    jpeg.writeTo(out);
                    out.write("\r\n".getBytes());
                    out.flush();
                }
                // Compressing and writing add to the 100 ms, so the real rate is below ten frames
                // a second. When a client disconnects, a write throws and this thread ends.
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            Log.i(TAG, "client gone");
        }
    }
}
