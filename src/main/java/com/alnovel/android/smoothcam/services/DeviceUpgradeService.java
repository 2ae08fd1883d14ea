/*
 * Runs a device firmware upgrade as a step-by-step state machine on a background worker thread.
 * startUpgrade stores the target id and firmware path, sets the first step and starts a worker
 * that calls gimbalUpgradeProcess in a loop, handling one step per call. Each step sends one
 * command frame through ProtocolService and blocks on a semaphore that the response callback
 * releases; the callback stores any parsed ack in a field that the sender then returns. The steps
 * run in this order: connection test, status request, an optional enter-upgrade, transmit start,
 * chunked transmit, transmit end and exit. Every failure branch moves to the error step, which
 * closes the firmware file and returns to idle, where the worker stops. Steps and progress are
 * reported through a replaceable eventHandler.
 */
package com.alnovel.android.smoothcam.services;

import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

public class DeviceUpgradeService {

    /**
     * Each ack field is set to null before its request and filled only by the response callback,
     * so the sender reads null when no successful response arrived.
     */
    private  CommProtocolCmd.statusRequestAck requestAck;
    private  CommProtocolCmd.enterUpgradeAck upgradeAck;
    private  CommProtocolCmd.transmitStartAck startAck ;
    private  CommProtocolCmd.transmitEndAck endAck ;
    private CommProtocolCmd.firmwareTransmitingAck transmitingAck ;
    private  CommProtocolCmd.exitUpgradeAck exitAck ;

    /**
     * Current step, shared between the worker and startUpgrade. startUpgrade accepts a new run
     * only when this is UPGAREDE_IDLE or UPGRADE_STEP_ERR.
     */
    private upgradeStep  upgrade_step = upgradeStep.UPGAREDE_IDLE;
    /**
     * Current worker. A worker that no longer matches this reference leaves its loop, and only the
     * matching worker may reset the error step to idle.
     */
    private serviceThread service_thread = null;

    /**
     * Overwritten by startUpgrade before any step runs.
     */
    private int device_id = 0x0F;
    private String m_firmware_path = null;
    private InputStream stream_firmware = null;
    /**
     * File length minus the 64-byte prefix that is skipped. It is sent in the transmit-start
     * request and used as the divisor for progress.
     */
    private long firmware_size = 0;
    private long firmware_size_transmitted = 0;
    /**
     * Chunk size taken from the transmit-start ack. It sets the buffer size in firmwareRead.
     */
    private  int m_package_size_max = 0;
    /**
     * Index and sequence both start at 0 on each transmit start and rise together by one for each
     * accepted chunk.
     */
    private   int m_package_index=0;
    private  int m_package_sequnce=0;

    /**
     * Starts as a handler whose statusReport does nothing; setEventHandler replaces it.
     */
    private  eventHandler m_event_handler = null;

    /**
     * Steps in the order the state machine normally visits them, followed by the error and idle
     * states.
     */
    public enum upgradeStep {
        UPGRADE_STEP_REQUEST_DEV_TEST_ENV,
        UPGRADE_STEP_REQUEST_DEV_STATE,
        UPGRADE_STEP_REQUEST_DEV_ENTER_UPGRADE,
        UPGRADE_STEP_REQUEST_TRANSMIT_START,
        UPGRADE_STEP_REQUEST_TRANSMIT,
        UPGRADE_STEP_REQUEST_TRANSMIT_END,
        UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE,
        UPGRADE_STEP_ERR,
        UPGAREDE_IDLE,
    }

    public DeviceUpgradeService()
    {
        Log.d("DeviceUpgradeService", "DeviceUpgradeService create()");
        m_event_handler = new eventHandler();
    }

    @Override
    protected void finalize() throws Throwable {
        // Clearing the flag makes the worker leave its loop at its next check.
        service_thread.flag_run = false;
        Log.d("DeviceUpgradeService", "DeviceUpgradeService finalize()");
        super.finalize();
    }

    /**
     * Subclass this and override statusReport to receive step changes. The progress values passed
     * in by the callers range from 0 to 1000.
     */
    public static class eventHandler {
        public void statusReport(upgradeStep step,int progress)
        {

        }
    }

    /**
     * Worker that drives the state machine. It stops when flag_run is cleared or when startUpgrade
     * installs a newer worker.
     */
    private  class serviceThread extends  Thread{
        public boolean flag_run  =true;

        @Override
        public void run() {
            // The loop ends after safeStop or finalize clears flag_run, or once a newer worker
            // replaces this one. An interrupt during the sleep is logged and the loop goes on.
            while (flag_run && this == service_thread)
            {
                // Each call handles exactly one step and sets the next one. The 1 ms sleep below
                // keeps the loop from spinning at full speed.
                gimbalUpgradeProcess();
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            Log.d("DeviceUpgradeService", "serviceThread stop.");
        }

        /**
         * Called by the worker on itself from the idle step; the loop exits at its next condition
         * check.
         */
        public  void  safeStop()
        {
            flag_run = false;
        }

    }

    /**
     * The handler is called from the worker thread, not from the caller's thread.
     */
    public  void  setEventHandler(eventHandler handler)
    {
        m_event_handler = handler;
    }

    /**
     * Sends command id 5 with an empty body to the given receiver and waits for the response. It
     * returns the parsed ack, or null when the response code was not 1.
     */
    private CommProtocolCmd.enterUpgradeAck deviceEnterUpgrade(int id_receiver)
    {
        final  Semaphore ackSemaphore = new Semaphore(0);
        ProtocolService  service = ProtocolService.getService();

        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();

        // Reset first so a stale ack from an earlier request can't be returned.
        upgradeAck = null;

        frame.body = null;
        frame.cmd_type = 0;
        frame.cmd_id = 5;
        frame.id_receiver = id_receiver;
        frame.id_sender = 0x00;

        service.requestCmd(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cmdFrame, int code) {

                // Only code 1 leads to parsing the body. The semaphore is released for every code
                // so that the waiting sender always resumes.
                if(code == 1) {
                    upgradeAck = new CommProtocolCmd.enterUpgradeAck(cmdFrame.body);
                }
                ackSemaphore.release();
                return 0;
            }
        }, 5, 500 );

        try {
            // The method does not return until the callback has released the semaphore.
            ackSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("DeviceUpgradeService","getDeviceStatus: Semaphore error");
        }

        return upgradeAck;
    }

    /**
     * Sends command id 9 with an empty body. Its caller ignores the result, so the exit step
     * finishes even when this returns null.
     */
    private CommProtocolCmd.exitUpgradeAck exitUpgradeMode(int id_receiver)
    {
        final  Semaphore ackSemaphore = new Semaphore(0);
        ProtocolService  service = ProtocolService.getService();

        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();

        exitAck = null;

        frame.body = null;
        frame.cmd_type = 0;
        frame.cmd_id = 9;
        frame.id_receiver = id_receiver;
        frame.id_sender = 0x00;

        service.requestCmd(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cmdFrame, int code) {

                if(code == 1) {
                    exitAck = new CommProtocolCmd.exitUpgradeAck(cmdFrame.body);
                }
                ackSemaphore.release();
                return 0;
            }
        }, 5, 500 );

        try {
            ackSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("DeviceUpgradeService","getDeviceStatus: Semaphore error");
        }

        return exitAck;
    }

    /**
     * Opens the firmware file at m_firmware_path and places the stream just past its first 64
     * bytes. It returns false when the path is null, the file is missing or opening fails. For
     * example, a 4160-byte file gives firmware_size = 4096.
     */
    private boolean firmwareLoad()
    {
        if(m_firmware_path == null)
        {
            return  false;
        }
        File firmware = new File(m_firmware_path);
        if(!firmware.exists())
        {
            Log.e("DeviceUpgradeService", "Firmware not exist.");
            return false;
        }
        // The first 64 bytes of the file are not sent to the device.
        firmware_size = firmware.length()-64;
        Log.e("DeviceUpgradeService", "Firmware size = "+firmware_size);
        // Closes any stream left open by an earlier attempt before a new one is opened.
        firmwareClose();
        try {
            stream_firmware = new FileInputStream(m_firmware_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            stream_firmware = null;
        }
        if(stream_firmware == null)
        {
            return false;
        }
        try {
            // An IOException here is only logged; the method still returns true because the stream
            // is open.
            stream_firmware.skip(64);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return (stream_firmware != null);
    }

    /**
     * Does nothing when no stream is open, so it can be called more than once. It also sets the
     * field to null afterwards.
     */
    private void firmwareClose()
    {
        if(stream_firmware != null)
        {
            try {
                stream_firmware.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stream_firmware = null;
        }
    }

    /**
     * Reads up to m_package_size_max bytes and returns an array trimmed to the count actually
     * read. For example, with a maximum of 256 and 100 bytes left, it returns 100 bytes. At end of
     * stream read gives -1, which becomes an empty array; the transmit step treats that as
     * completion. It returns null on IOException.
     */
    private byte[] firmwareRead()
    {
        int read_size = 0;
        byte[] buffer = new byte[m_package_size_max];
        try {
            read_size = stream_firmware.read(buffer,0,m_package_size_max);
        } catch (IOException e) {
            e.printStackTrace();
            return  null;
        }
        if(read_size < 0)
            read_size = 0;
        byte[] buffer_return = new byte[read_size];
        System.arraycopy(buffer,0,buffer_return,0,read_size);
        return buffer_return;
    }

    /**
     * Sends command id 8 with an empty body. The caller counts the transfer as finished only when
     * the ack exists and its status is 0.
     */
    private CommProtocolCmd.transmitEndAck firmwareTransmitEnd(int id_receiver)
    {
        final  Semaphore ackSemaphore = new Semaphore(0);
        ProtocolService  service = ProtocolService.getService();

        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();

        endAck = null;

        frame.body = null;
        frame.cmd_type = 0;
        frame.cmd_id = 8;
        frame.id_receiver = id_receiver;
        frame.id_sender = 0x00;

        service.requestCmd(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cmdFrame, int code) {

                if(code == 1) {
                    endAck = new CommProtocolCmd.transmitEndAck(cmdFrame.body);
                }
                ackSemaphore.release();
                return 0;
            }
        }, 5, 500 );

        try {
            ackSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("DeviceUpgradeService","getDeviceStatus: Semaphore error");
        }
        return endAck;
    }

    /**
     * Sends command id 6 with a body built from the firmware size. The returned ack supplies
     * package_size_max for the chunked transfer.
     */
    private CommProtocolCmd.transmitStartAck firmwareTransmitStart(int id_receiver)
    {
        final  Semaphore ackSemaphore = new Semaphore(0);

        ProtocolService  service = ProtocolService.getService();

        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();

        startAck = null;

        // The size is narrowed from long to int for the request body.
        CommProtocolCmd.transmitStart trp = new CommProtocolCmd.transmitStart((int)firmware_size);

        frame.body = trp.getBytes();
        frame.cmd_type = 0;
        frame.cmd_id = 6;
        frame.id_receiver = id_receiver;
        frame.id_sender = 0x00;

        service.requestCmd(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cmdFrame, int code) {

                if(code == 1) {
                    startAck = new CommProtocolCmd.transmitStartAck(cmdFrame.body);
                }
                ackSemaphore.release();
                return 0;
            }
        }, 5, 2000 );

        try {
            ackSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("DeviceUpgradeService","getDeviceStatus: Semaphore error");
        }

        return startAck;
    }

    /**
     * Sends command id 7 carrying one chunk together with its sequence number and package index.
     * It returns the device's ack, or null if the response code was not 1.
     */
    private CommProtocolCmd.firmwareTransmitingAck firmwareTransmiting(int id_receiver,int sequence,int package_index,byte[] paylaod )
    {
        final  Semaphore ackSemaphore = new Semaphore(0);

        ProtocolService  service = ProtocolService.getService();

        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();

        transmitingAck = null;

        CommProtocolCmd.firmwareTransmiting trp = new CommProtocolCmd.firmwareTransmiting(sequence,package_index,paylaod);

        frame.body = trp.getBytes();
        frame.cmd_type = 0;
        frame.cmd_id = 7;
        frame.id_receiver = id_receiver;
        frame.id_sender = 0x00;

        service.requestCmd(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cmdFrame, int code) {

                if(code == 1) {
                    transmitingAck = new CommProtocolCmd.firmwareTransmitingAck(cmdFrame.body);
                    // Only an ack carrying the sent sequence number completes the request.
                    if(transmitingAck != null && transmitingAck.sequnce_num == sequence) {
                        ackSemaphore.release();
                    }
                    else
                    {
                        transmitingAck = null;
                        // Returns 1 to ProtocolService for a mismatched ack, in contrast to the 0
                        // returned on every other path.
                        return  1;
                    }
                }
                else
                {
                    // On a non-success code the semaphore is released while transmitingAck is
                    // still null, so the caller sees a failure.
                    ackSemaphore.release();
                    Log.d("DeviceUpgradeService","getDeviceStatus: Semaphore error  "+code);
                }

                return 0;
            }
        }, 5, 500 );

        try {
            ackSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("DeviceUpgradeService","getDeviceStatus: Semaphore error");
        }
        return transmitingAck;
    }

    /**
     * Sends command id 4 with an empty body and logs the sender id, firmware version and product
     * code from a successful ack. It returns the ack, or null for any code other than 1.
     */
    private CommProtocolCmd.statusRequestAck getDeviceStatus(int id_receiver)
    {
        final  Semaphore ackSemaphore = new Semaphore(0);
        ProtocolService  service = ProtocolService.getService();

        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();

        requestAck = null;

        frame.body = null;
        frame.cmd_type = 0;
        frame.cmd_id = 4;
        frame.id_receiver = id_receiver;
        frame.id_sender = 0x00;

        service.requestCmd(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cmdFrame, int code) {

                if(code == 1) {
                    requestAck = new CommProtocolCmd.statusRequestAck(cmdFrame.body);
                    Log.d("DeviceUpgradeService","Device requestAck get. device_id = "+cmdFrame.id_sender + " firmware version = "+requestAck.firmware_app+" product_code = "+new String(requestAck.product_code));
                }
                else
                {
                    Log.d("DeviceUpgradeService","getDeviceStatus:"+ (code == 0));
                }
                ackSemaphore.release();
                return  0;
            }
        }, 5, 500 );

        try {
            ackSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("DeviceUpgradeService","getDeviceStatus: Semaphore error");
        }

        return requestAck;
    }

    /**
     * Synchronized against the error-step reset so that the step and the worker reference change
     * together. It returns false while a run is active. Starting a new worker makes any older one
     * fail its identity check and stop.
     */
    public synchronized boolean startUpgrade(int id , String firmware_path)
    {
        if (upgrade_step == upgradeStep.UPGAREDE_IDLE || upgrade_step == upgradeStep.UPGRADE_STEP_ERR) {
            device_id = id;
            m_firmware_path = firmware_path;
            upgrade_step = upgradeStep.UPGRADE_STEP_REQUEST_DEV_TEST_ENV;
            service_thread = new serviceThread();
            service_thread.start();
            return true;
        }
        return false;
    }

    /**
     * Runs the action for the current step once and picks the next step from the result. It is
     * called only from the worker loop, so the blocking requests inside it stall only the worker.
     */
    private void gimbalUpgradeProcess(){
         // This local shadows the field of the same name; the field is written only by the status
         // callback.
         CommProtocolCmd.statusRequestAck requestAck = null;

        switch (upgrade_step)
        {
            case UPGRADE_STEP_REQUEST_DEV_TEST_ENV:{
                Log.d("DeviceUpgradeService", "UPGRADE_STEP_REQUEST_DEV_TEST_ENV");
                // Fails straight to the error step when the connection quality test fails, before
                // any upgrade command is sent.
                if(ProtocolService.getService().testConnectionQuality(device_id))
                {
                    Log.d("DeviceUpgradeService", "Comunication test ok.");
                    upgrade_step = upgradeStep.UPGRADE_STEP_REQUEST_DEV_STATE;
                }
                else
                {
                    Log.d("DeviceUpgradeService", "Comunication test faild.");
                    upgrade_step = upgradeStep.UPGRADE_STEP_ERR;
                }
            }break;
            case  UPGRADE_STEP_REQUEST_DEV_STATE:{
                Log.d("DeviceUpgradeService", "UPGRADE_STEP_REQUEST_DEV_STATE");
                m_event_handler.statusReport(upgradeStep.UPGRADE_STEP_REQUEST_DEV_STATE,0);
                requestAck = getDeviceStatus(device_id);
                if(requestAck != null)
                {
                    Log.d("DeviceUpgradeService", "Get device requestAck success.");
                    // When the device reports is_loader, the enter-upgrade command is skipped and
                    // the run goes straight to transmit start.
                    if(requestAck.is_loader) {
                        upgrade_step = upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_START;
                    }
                    else {
                        upgrade_step = upgradeStep.UPGRADE_STEP_REQUEST_DEV_ENTER_UPGRADE;
                    }
                }
                else
                {
                    upgrade_step = upgradeStep.UPGRADE_STEP_ERR;
                }
            }break;
            case  UPGRADE_STEP_REQUEST_DEV_ENTER_UPGRADE:{
                Log.d("DeviceUpgradeService", "UPGRADE_STEP_REQUEST_DEV_ENTER_UPGRADE");
                CommProtocolCmd.enterUpgradeAck upgradeAck = deviceEnterUpgrade(device_id);
                if(upgradeAck != null)
                {
                    Log.d("DeviceUpgradeService", "Get device requestAck success.");
                    try {
                        // Waits 500 ms after the enter-upgrade ack before the transmit-start
                        // request is sent.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    upgrade_step = upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_START;

                }
                else {
                    upgrade_step = upgradeStep.UPGRADE_STEP_ERR;
                }
            }break;
            case UPGRADE_STEP_REQUEST_TRANSMIT_START:{
                Log.d("DeviceUpgradeService", "UPGRADE_STEP_REQUEST_TRANSMIT_START");
                m_event_handler.statusReport(upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_START,0);

                // The file is reopened on every transmit start, so a new run always sends from the
                // first byte after the prefix.
                if(firmwareLoad() == false) {
                    upgrade_step = upgradeStep.UPGRADE_STEP_ERR;
                    break;
                }

                CommProtocolCmd.transmitStartAck startAck = firmwareTransmitStart(device_id);
                if(startAck != null)
                {
                    Log.d("DeviceUpgradeService", "Start transmit firmware success.");
                    // Counters are reset only after a successful start, so the chunk loop always
                    // begins at index 0 and sequence 0.
                    m_package_size_max = startAck.package_size_max;
                    m_package_index = 0;
                    m_package_sequnce = 0;
                    firmware_size_transmitted = 0;
                    Log.d("DeviceUpgradeService", "m_package_size_max = "+m_package_size_max);
                    upgrade_step = upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT;
                }
                else
                {
                    upgrade_step = upgradeStep.UPGRADE_STEP_ERR;
                }
            }break;
            case UPGRADE_STEP_REQUEST_TRANSMIT:{
                Log.d("DeviceUpgradeService", "UPGRADE_STEP_REQUEST_TRANSMIT");
                byte[] body_buffer = firmwareRead();
                // A non-empty buffer means data is left to send. An empty buffer means the stream
                // is exhausted and the run moves on to transmit end.
                if(body_buffer.length > 0)
                {
                    CommProtocolCmd.firmwareTransmitingAck transmitingAck = firmwareTransmiting(device_id,m_package_sequnce,m_package_index,body_buffer);
                    if(transmitingAck == null)
                    {
                        upgrade_step = upgradeStep.UPGRADE_STEP_ERR;
                        break;
                    }
                    Log.d("DeviceUpgradeService", "Device return  "+" code = "+transmitingAck.result+" m_package_sequnce = "+m_package_sequnce+" m_package_index = "+m_package_index+" m_receive_index = "+transmitingAck.package_index);
                    // A nonzero result is tolerated only when the device reports a package index
                    // ahead of the local one. For example, local 3 with device 5 is logged and the
                    // run continues; local 3 with device 3 moves to the error step.
                    if(transmitingAck.result != 0)
                    {
                        if(m_package_index < transmitingAck.package_index) {
                            Log.i("DeviceUpgradeService", "Device return error code = " + transmitingAck.result+" m_package_index = "+m_package_index+" m_receive_index = "+transmitingAck.package_index);
                        }
                        else {
                            Log.d("DeviceUpgradeService", "Device return error code = " + transmitingAck.result);
                            upgrade_step = upgradeStep.UPGRADE_STEP_ERR;
                            break;
                        }
                    }
                    // Both counters and the byte total advance for each chunk that was not
                    // rejected, including tolerated nonzero results.
                    m_package_sequnce += 1;
                    m_package_index +=1;
                    firmware_size_transmitted += body_buffer.length;
                    // Progress is reported in thousandths, computed in long arithmetic before the
                    // cast. For example, 1024 of 4096 bytes gives 1024*1000/4096 = 250.
                    m_event_handler.statusReport(upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT,(int)(firmware_size_transmitted*1000/firmware_size));
                }
                else
                {
                    Log.d("DeviceUpgradeService", "Firmware transmit end.");
                    upgrade_step = upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_END;
                }
            }break;
            case UPGRADE_STEP_REQUEST_TRANSMIT_END:{
                Log.d("DeviceUpgradeService", "UPGRADE_STEP_REQUEST_TRANSMIT_END");
                m_event_handler.statusReport(upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_END,0);
                CommProtocolCmd.transmitEndAck endAck = firmwareTransmitEnd(device_id);
                // A missing ack and a nonzero status are both treated as failure.
                if(endAck != null && endAck.status == 0)
                {
                    Log.d("DeviceUpgradeService", "Transmit end success.");
                    upgrade_step = upgradeStep.UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE;
                }
                else
                {
                    upgrade_step = upgradeStep.UPGRADE_STEP_ERR;
                    break;
                }
            }break;
            case UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE:{
                Log.d("DeviceUpgradeService","UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE");
                m_event_handler.statusReport(upgradeStep.UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE,1000);
                // The result is not checked, so the step reports success and goes on even if the
                // device did not answer.
                exitUpgradeMode(device_id);
                Log.d("DeviceUpgradeService", "Exit upgrade mode success.");
                try {
                    // Pauses one second before closing the firmware file and returning to idle.
                    // The next call then reports idle and stops the worker.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                firmwareClose();
                upgrade_step = upgradeStep.UPGAREDE_IDLE;

            }break;
            case UPGRADE_STEP_ERR:{
                Log.d("DeviceUpgradeService", "UPGRADE_STEP_ERR");
                // The error is reported on every pass through this step, including by a worker
                // that startUpgrade has already replaced.
                m_event_handler.statusReport(upgradeStep.UPGRADE_STEP_ERR,1000);

                // Locks against startUpgrade. A replaced worker that reaches this step does not
                // close the file or reset the state of the newer run.
                synchronized (this) {
                    if (Thread.currentThread() == service_thread) {
                        firmwareClose();
                        upgrade_step = upgradeStep.UPGAREDE_IDLE;
                    }
                }
            }break;

            case UPGAREDE_IDLE:{
                // Reports completion with 1000 and clears this worker's run flag, so the loop
                // exits after this call returns.
                m_event_handler.statusReport(upgradeStep.UPGAREDE_IDLE,1000);
                ((serviceThread) Thread.currentThread()).safeStop();
            }break;
            default:break;
        }
    }
}
