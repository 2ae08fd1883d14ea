/*
 * Runs a request/reply command layer over a pluggable device port. A background thread polls the
 * registered port, passes received bytes to CommProtocol for decoding, and on every pass ages the
 * pending requests, resending or failing each one according to its send budget. Decoded frames
 * come back through excute_cmd_handler. A reply that matches a pending request goes to that
 * request's callback; any other frame goes to the handlers registered for its command. Each of the
 * two lists has its own lock, because callers add and remove entries while the thread walks them.
 * Nothing is read, sent or aged until registerDevicePort supplies a port.
 */
package com.alnovel.android.smoothcam.services;

import android.util.Log;

import com.alnovel.android.smoothcam.GimbalApplication;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;

public class ProtocolService {

    /**
     * Milliseconds the protocol thread sleeps after each pass. requestCmdProcess always ages
     * requests by a fixed 5 per pass, so changing this changes how long a timeout really lasts.
     */
    public static long bluetoothWriteInterval = 5;
    private static final String LOG_TAG = "ProtocolService";
    /**
     * The instance getService returns; it is set by the first constructor call.
     */
    private static ProtocolService service;
    /**
     * Static, so the polling thread outlives any one instance; the constructor starts a new thread
     * only when none is alive.
     */
    private static protocolThread m_protocol_thread;

    /**
     * Requests waiting for a reply or a timeout, guarded by reqLock.
     */
    private List<cmdRequest> reqlist;
    private final Object reqLock = new Object();
    /**
     * Handlers for frames that answer no request, guarded by locking the list itself.
     */
    private List<cmdHandler> cmdlist;
    private CommProtocol m_comm_protocol = null;
    private devicePort m_device_port = null;
    private final Semaphore semp = new Semaphore(1);

    public ProtocolService() {
        // A second construction logs and returns before any field is set, so only the instance
        // stored in service has a decoder and lists.
        if (service != null) {
            Log.e(LOG_TAG, "protocol service init error, there has another handle exist!");
            return;
        }
        service = this;
        m_comm_protocol = new CommProtocol();
        m_comm_protocol.setExcuteCmdHandler(new CommProtocol.excuteCmdHandler() {
            @Override
            public void handler(byte[] frame, int len) {
                excute_cmd_handler(frame, len);
            }
        });

        // The thread starts before the lists exist. It reaches them only after a port is
        // registered, and the readers null-check them.
        if (m_protocol_thread == null || !m_protocol_thread.isAlive()) {
            m_protocol_thread = new protocolThread();
            m_protocol_thread.start();
        }

        cmdlist = new ArrayList<cmdHandler>();
        reqlist = new ArrayList<cmdRequest>();
    }

    private void addRequestToList(cmdRequest req) {
        // A timeout of 0 makes the next pass treat the request as due, so the first transmission
        // comes from the protocol thread, not from the caller.
        req.next = null;
        req.timeout = 0;
        synchronized (reqLock) {
            if (!reqlist.contains(req))
                reqlist.add(req);
        }
    }

    private boolean removeRequestFromList(cmdRequest req) {
        synchronized (reqLock) {
            if (reqlist != null && reqlist.size() > 0) {
                if (reqlist.contains(req)) {
                    reqlist.remove(req);
                    return true;
                } else
                    return false;
            } else {
                return false;
            }
        }
    }

    /**
     * Listener for frames of one command id and type; subclasses override handler, and dispatch
     * ignores its return value. Equality is by id and type, so addCmdHandler keeps at most one
     * handler per pair, and removeCmdHandler(handler) removes whichever registered handler has the
     * same pair.
     */
    public static class cmdHandler {
        public int cmd_id = 0;
        public int cmd_type = 0;
        public cmdHandler next = null;

        public int handler(CommProtocol.cmdFrame frame) {
            Log.d(LOG_TAG, "cmdFrame:" + frame + "cmd_id(" + cmd_id + ")does not have handle.");
            return 1;
        }

        public cmdHandler(int id, int type) {
            cmd_id = id;
            cmd_type = type;
            Log.d("ddddddd", "cmdHandler:id " + id + " type=" + type);
        }


        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof cmdHandler))
                return false;
            cmdHandler handler = (cmdHandler) obj;
            if (this.cmd_id != handler.cmd_id || this.cmd_type != handler.cmd_type)
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            return Objects.hash(cmd_id, cmd_type);
        }
    }

    public void addCmdHandler(cmdHandler handler) {
        synchronized (cmdlist) {
            if (cmdlist.contains(handler))
                return;
            else
                cmdlist.add(handler);
        }

    }

    public boolean removeCmdHandler(cmdHandler handler) {
        synchronized (cmdlist) {
            if (cmdlist.contains(handler)) {
                return cmdlist.remove(handler);
            } else {
                return false;
            }
        }

    }

    /**
     * Removes the first entry with this pair, by index, without needing a handler instance.
     */
    public boolean removeCmdHandler(int cmd_id, int type) {
        synchronized (cmdlist) {
            if (cmdlist != null && cmdlist.size() > 0) {
                for (int i = 0; i < cmdlist.size(); i++) {
                    if (cmdlist.get(i).cmd_id == cmd_id && cmdlist.get(i).cmd_type == type) {
                        cmdlist.remove(i);
                        return true;
                    }
                }
            } else {
                return false;
            }
            return false;
        }

    }

    /**
     * Callback for one request. It gets result 1 with the reply frame when a matching reply
     * arrives, or result 0 with a null frame once the sends run out. On the reply path, returning
     * 0 completes the request and any other value keeps it pending; on the timeout path the return
     * value is ignored and the request is removed.
     */
    public static class cmdRequestHandler {
        public cmdHandler next = null;

        public int handle(CommProtocol.cmdFrame frame, int result) {
            Log.d(LOG_TAG, "cmdFrame:" + frame + "does not have handle.");
            return 1;
        }

    }

    /**
     * Ages every pending request by time ms. A due request with sends left is resent and rearmed
     * with timeout_every_retry; a due request with none left is failed and removed. Example with
     * retry_max 1 and timeout 200: the first pass sends and sets 200, and after 40 passes of 5 the
     * request is due with retry_max 0, so the handler gets (null, 0). retry_max therefore counts
     * total sends, and a value of 0 fails the request without sending.
     */
    private void requestCmdProcess(int time) {
        synchronized (reqLock) {
            if (reqlist != null && reqlist.size() > 0) {
                for (int i = 0; i < reqlist.size(); i++) {
                    cmdRequestHandler handler = reqlist.get(i).cmd_handler;

                    if (reqlist.get(i).timeout > 0)
                        reqlist.get(i).timeout -= time;
                    if (reqlist.get(i).timeout <= 0) {
                        if (reqlist.get(i).retry_max <= 0) {
                            handler.handle(null, 0);
                            removeRequestFromList(reqlist.get(i));
                        } else {
                            reqlist.get(i).retry_max -= 1;
                            sendCmd(reqlist.get(i).cmd_frame);
                            reqlist.get(i).timeout = reqlist.get(i).timeout_every_retry;
                            continue;
                        }
                        // After a removal the indices have shifted, so the pass stops here; later
                        // requests are aged on the next pass.
                        break;
                    }
                }
            }
        }

    }

    private class protocolThread extends Thread {
        private boolean is_run = true;

        @Override
        public void run() {
            super.run();
            byte[] buffer;
            while (is_run) {
                // With no port registered the thread only sleeps, so pending requests do not age.
                if (m_device_port != null) {
                    buffer = m_device_port.read();
                    if ((buffer != null) && (buffer.length != 0)) {
                        m_comm_protocol.decode(buffer);
                    }
                    // The step is 5 whatever time the read and decode took.
                    requestCmdProcess(5);
                }
                try {
                    Thread.sleep(bluetoothWriteInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * The loop sees the flag at its next check, after the current sleep ends.
         */
        public void safeStop() {
            is_run = false;
        }
    }

    private void excute_cmd_handler(byte[] frame, int len) {
        // A frame needs at least 6 bytes: the header runs to index 4, the body starts at index 5,
        // and one trailing byte is not copied. Example: len 10 gives a 4-byte body from frame[5]
        // to frame[8].
        if (frame == null || len < 4 + 1 + 1 || len - 1 > frame.length) {
            Log.e(LOG_TAG, "excute_cmd_handler: invalid frame length " + len);
            return;
        }
        CommProtocol.cmdFrame f = new CommProtocol.cmdFrame();

        // Byte 2 packs both addresses, with the sender in the low nibble and the receiver in the
        // high nibble. Byte 3 holds the command id in its low 7 bits and the type flag in bit 7.
        f.id_sender = frame[2] & 0x0F;
        f.id_receiver = (frame[2] >> 4) & 0x0F;
        f.cmd_id = frame[3] & 0x7F;
        f.cmd_type = (frame[3] & 0x80) == 0x80 ? 1 : 0;
        f.body = new byte[len - 4 - 1 - 1];
        System.arraycopy(frame, 5, f.body, 0, f.body.length);

        synchronized (reqLock) {
            if (reqlist != null && reqlist.size() > 0) {
                for (cmdRequest req : reqlist) {
                    cmdRequestHandler handler = req.cmd_handler;
                    CommProtocol.cmdFrame req_f = req.cmd_frame;
                    // A frame matches a request when the command id is the same and the two
                    // addresses are swapped. Only type-1 frames count as replies, and a frame
                    // consumed here never reaches cmdlist.
                    if (req_f.cmd_id == f.cmd_id && req_f.id_receiver == f.id_sender
                            && req_f.id_sender == f.id_receiver) {
                        if (f.cmd_type == 1) {
                            int result = handler.handle(f, 1);
                            if (result == 0) {
                                // Removing during the for-each is safe only because the return
                                // below ends the iteration.
                                removeRequestFromList(req);
                            }
                            return;
                        }
                    }
                }
            }
        }
        // Every handler registered for the frame's id and type is called.
        synchronized (cmdlist) {
            if (cmdlist != null && cmdlist.size() > 0) {
                for (int i = 0; i < cmdlist.size(); i++) {
                    if (cmdlist.get(i).cmd_id == f.cmd_id && cmdlist.get(i).cmd_type == f.cmd_type)
                        cmdlist.get(i).handler(f);
                }
            }
        }

    }

    public static class cmdRequest {
        public CommProtocol.cmdFrame cmd_frame = null;
        public cmdRequestHandler cmd_handler = null;
        public cmdRequest next = null;
        public int timeout;
        public int retry_max;
        public int timeout_every_retry;

        public cmdRequest(CommProtocol.cmdFrame frame,
                          cmdRequestHandler handler,
                          int retry_max,
                          int timeout_every_retry) {
            cmd_frame = frame;
            cmd_handler = handler;
            this.retry_max = retry_max;
            this.timeout_every_retry = timeout_every_retry;

        }
    }

    /**
     * Only queues the request; the protocol thread sends it on a later pass and reports through
     * handler. Always returns 0.
     */
    public int requestCmd(CommProtocol.cmdFrame cmd,
                          cmdRequestHandler handler,
                          int retry_max,
                          int timeout_every_retry) {

        cmdRequest req = new cmdRequest(cmd, handler, retry_max, timeout_every_retry);
        addRequestToList(req);
        return 0;
    }

    /**
     * Encodes and writes on the calling thread; the command is dropped when no port is registered.
     */
    public void sendCmd(CommProtocol.cmdFrame cmd) {
        if (m_device_port != null) {
            byte[] frame = CommProtocol.encode_data(cmd);
            m_device_port.write(frame);
        }
    }

    public void registerDevicePort(devicePort port) {
        m_device_port = port;
    }

    /**
     * If no instance exists, it asks the application to start the gimbal service and then returns
     * the field as it stands. The result is null unless that call constructed a ProtocolService on
     * this thread.
     */
    public static synchronized ProtocolService getService() {
        if (service == null) {
            Log.e(LOG_TAG, "No service.");
            GimbalApplication.gimbalApplication.startGimbalService();
        }
        return service;
    }

    /**
     * Polls the device status up to 50 times and counts polls that get no reply, stopping early at
     * the 11th failure. The test passes only with 9 or fewer failures, so exactly 10 fails it.
     */
    public boolean testConnectionQuality(int device_id) {
        int MaxErrorCnt = 10;
        int errCnt = 0;
        int testCnt = 50;
        CommProtocolCmd.statusRequestAck device_status;
        while (testCnt-- > 0) {
            device_status = getDeviceStatus(device_id);
            if (device_status == null) {
                errCnt++;
                if (errCnt > MaxErrorCnt)
                    break;
            }
        }
        Log.d(LOG_TAG, "testConnectionQuality error counter = " + errCnt);
        if (errCnt < MaxErrorCnt)
            return true;
        else
            return false;
    }

    /**
     * Sends command 4 from address 0 to device_id with one send and a 200 ms window. It then
     * blocks on a local semaphore until the callback releases it, with either the parsed reply or
     * a timeout. The timeout callback runs on the protocol thread, so calling this method from
     * that thread would block it for good.
     */
    private CommProtocolCmd.statusRequestAck getDeviceStatus(int device_id) {
        final Semaphore semp = new Semaphore(0);
        final int[] result = new int[1];

        ProtocolService m_protocol_service = ProtocolService.getService();
        CommProtocol.cmdFrame requestDeviceStatus = new CommProtocol.cmdFrame();
        final CommProtocolCmd.statusRequestAck[] ack = {null};

        requestDeviceStatus.body = null;
        requestDeviceStatus.cmd_type = 0;
        requestDeviceStatus.cmd_id = 4;
        requestDeviceStatus.id_receiver = device_id;
        requestDeviceStatus.id_sender = 0;
        // Without a port the request would never be sent or aged, and the semaphore would never be
        // released.
        if (m_protocol_service.m_device_port == null) {
            Log.d(LOG_TAG, "getDeviceStatus: no device port registered");
            return null;
        }
        m_protocol_service.requestCmd(requestDeviceStatus, new ProtocolService.cmdRequestHandler() {
            public int handle(CommProtocol.cmdFrame frame, int result1) {
                result[0] = result1;
                if (result1 == 1) {
                    ack[0] = new CommProtocolCmd.statusRequestAck(frame.body);
                    Log.d(LOG_TAG, "Device state get. device_id = " + frame.id_sender
                            + " firmware version = " + ack[0].firmware_app
                            + " product_code = " + new String(ack[0].product_code));
                } else {
                    Log.d(LOG_TAG, "getDeviceStatus:" + (result[0] == 0));
                }

                semp.release();
                // Returning 0 removes the request on the reply path.
                return 0;
            }

        }, 1, 200);

        try {
            semp.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "getDeviceStatus: " + "Semaphore error");
        }
        // Null when the request timed out or the wait was interrupted.
        return ack[0];
    }

    /**
     * Writes the raw bytes straight to the port, with no encode_data framing.
     */
    public void sendData(byte[] data){
        m_device_port.write(data);
    }

    /**
     * Default port whose methods only log. read returns null, which the protocol thread treats as
     * no data, so a registered port must override these methods.
     */
    public static class devicePort {

        public byte[] read() {
            Log.e(LOG_TAG, "Not regist the ble read function.");
            return null;
        }

        public void write(byte[] sendData) {
            Log.e(LOG_TAG, "Not regist the ble write function.");
        }

        public void tx_fifo_clear() {
            Log.e(LOG_TAG, "Not regist the ble tx_fifo_clear function.");
        }
    }
}
