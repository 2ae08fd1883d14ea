package com.alnovel.android.smoothcam.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.os.Looper;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.standin.GimbalOnShadows;
import com.alnovel.android.smoothcam.standin.GimbalStandIn;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GATT link to the gimbal, with the stand-in gimbal on the far side of Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class UartServiceTest {

    @Test
    public void aStatusRequestWrittenToTheGimbalIsReadBackAsItsAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        GimbalOnShadows link = new GimbalOnShadows(app);
        UartService uart = new UartService(app.getSystemService(BluetoothManager.class));
        List<String> events = new ArrayList<>();
        uart.registerEventHandler(new UartService.eventHandler() {
            @Override
            public void statusReport(String status) {
                events.add(status);
            }
        });
        assertTrue(uart.initialize());
        assertTrue(uart.connect(app, GimbalOnShadows.ADDRESS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(UartService.ACTION_GATT_CONNECTED, UartService.ACTION_GATT_SERVICES_DISCOVERED), events);

        uart.enableTXNotification();
        assertTrue(link.notifying());

        CommProtocol.cmdFrame request = new CommProtocol.cmdFrame();
        request.id_sender = 0;
        request.id_receiver = GimbalStandIn.BLE;
        request.cmd_id = 4;
        uart.writeData(CommProtocol.encode_data(request));
        while (uart.getWriteDataSize() > 0)
            uart.write_handler();

        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        CommProtocol codec = new CommProtocol();
        codec.setExcuteCmdHandler((f, len) -> frame.write(f, 0, len));
        codec.decode(uart.readData());
        byte[] answer = frame.toByteArray();
        assertEquals(0x06, answer[2]);
        assertEquals((byte) 0x84, answer[3]);
        int firmware = answer[5] & 0xFF | (answer[6] & 0xFF) << 8 | (answer[7] & 0xFF) << 16 | answer[8] << 24;
        assertEquals(link.gimbal.firmware(GimbalStandIn.BLE), firmware);
        assertArrayEquals("SC01".getBytes(), Arrays.copyOfRange(answer, 13, 17));
        assertTrue(events.contains(UartService.ACTION_DATA_AVAILABLE));
        assertNull(uart.readData());

        uart.disconnect();
        assertEquals(UartService.ACTION_GATT_DISCONNECTED, events.get(events.size() - 1));
    }
}
