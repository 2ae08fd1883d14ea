/*
 * Carries data between two phones over UDP, with one side acting as server and the other as mobile
 * client. The server side sends to the group at port from a socket bound to replyPort, created on
 * the first serverSend. serverReceiver reads replies from that same socket and posts each one as a
 * DataServerEvent. The client side listens on port and remembers the sender of the last packet. It
 * answers "connection" probes, posts "action" messages as DataClientEvent and hands any other
 * payload to ProtocolService. clientSend replies to the remembered sender at replyPort. Both
 * receive loops share running; finish, which clientClose also calls, clears it and closes the
 * server socket.
 */
package com.alnovel.android.smoothcam.connection;

import android.util.Log;

import com.alnovel.android.smoothcam.event.DataClientEvent;
import com.alnovel.android.smoothcam.event.DataServerEvent;
import com.alnovel.android.smoothcam.services.ProtocolService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.greenrobot.eventbus.EventBus;

public class RemoteConnection
{
    private static String TAG = "RemoteConnection";
    private MulticastSocket serverSocket;
    private MulticastSocket clientSocket;
    private InetAddress inetAddress;
    /**
     * Read only between packets, so a receive that is already blocked ends when its socket closes,
     * not when this flag clears.
     */
    private boolean running;
    private static RemoteConnection remoteConnection;
    // Where the phones meet: the group and the ports of the camera side and of the controller. The
    // system properties remote.group, remote.port and remote.reply.port can set them; a group that
    // is no multicast address (e.g. 127.0.0.1) is used as a plain address.
    private final String groupAddress = System.getProperty("remote.group", "239.0.0.1");
    private final int port = Integer.getInteger("remote.port", 10001);
    private final int replyPort = Integer.getInteger("remote.reply.port", 8082);
    public static RemoteConnection getInstance(){
        if (remoteConnection == null){
            remoteConnection = new RemoteConnection();
        }
        return remoteConnection;
    }
    public RemoteConnection(){

    }
    /**
     * Returns the first non-loopback IPv4 address on any interface, or null when there is none or
     * the lookup throws. The receive loops compare senders with it to skip this device's own
     * probes.
     */
    private static String tryGetIpV4Address() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress().toUpperCase();

                        boolean isIPv4 = inetAddress instanceof Inet4Address;
                        if (isIPv4) {
                            Log.i(TAG, ip);
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception ex) {}
        return null;
    }

    public void finish()
    {
        running = false;
        // Closing the socket makes a receive blocked in serverReceiver throw, and the IOException
        // catch then ends that thread.
        if (serverSocket != null) {
            serverSocket.close();
            serverSocket = null;
        }
    }
    //服务器接收
    public void serverReceiver() {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] buffer= new byte[1024];
                    Log.i(TAG, "serverReceiver");
                    // The socket exists only after serverSend has run once; called before that,
                    // this starts a thread that exits at once.
                    if(serverSocket == null)
                        return;
                    while (running)
                    {
                        DatagramPacket packetCmd = new DatagramPacket(buffer, 1024);
                        serverSocket.receive(packetCmd);
                        // The buffer is reused for every packet, so each payload is copied out at
                        // its real length. A datagram longer than 1024 bytes arrives cut to 1024.
                        byte[] data = new byte[packetCmd.getLength()];
                        System.arraycopy(buffer,0,data,0,packetCmd.getLength());
                        System.out.println( packetCmd.getAddress());
                        System.out.println(new String(data));
                        // A "connection" probe from another host is posted as that host's address
                        // text, with the leading slash of InetAddress.toString() removed. Any
                        // other data is posted unchanged.
                        if(new String(data).equals("connection") && !packetCmd.getAddress().toString().substring(1).equals(tryGetIpV4Address()))
                        {
                            EventBus.getDefault().post(new DataServerEvent(packetCmd.getAddress().toString().substring(1).getBytes()));
                        }
                        else
                            EventBus.getDefault().post(new DataServerEvent(data));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //服务器发送
    public void serverSend(byte[] bytes) {
        try {
            if (serverSocket == null) {
                //创建多播套接字
                serverSocket = new MulticastSocket(replyPort);

            }
            InetAddress inetAddress = InetAddress.getByName(groupAddress);
            Log.i("datalength", String.valueOf(bytes.length));
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
            packet.setAddress(inetAddress);
            packet.setPort(port);
            serverSocket.send(packet);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //移动端接收
    public void clientReceiver() {
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Each call opens a new socket. It joins only a real multicast group;
                        // otherwise it just listens on port.
                        clientSocket = new MulticastSocket(port);
                        InetAddress group = InetAddress.getByName(groupAddress);
                        if (group.isMulticastAddress())
                            clientSocket.joinGroup(group);
                        byte[] buffer = new byte[1024];
                        while (running){
                            DatagramPacket packet = new DatagramPacket(buffer, 1024);
                            clientSocket.receive(packet);
                            int packlen = packet.getLength();
                            byte[] data = new byte[packlen];
                            System.arraycopy(buffer,0,data,0,packet.getLength());
                            System.out.println( packet.getAddress());
                            System.out.println(new String(data));
                            // Each packet's sender becomes the target of clientSend, so replies go
                            // to whoever sent last.
                            inetAddress = packet.getAddress();
                            if(new String(data).equals("connection") && !packet.getAddress().toString().substring(1).equals(tryGetIpV4Address()))
                            {
                                // Sends the probe back to its sender at replyPort, where the
                                // server side turns it into the address event.
                                clientSend(data);
                            }
                            else {
                                // Needs at least seven bytes that start with "action", so a bare
                                // "action" goes to ProtocolService like other data.
                                if(packlen>=7&&(new String(data)).substring(0,6).equals("action"))
                                    EventBus.getDefault().post(new DataClientEvent(data));
                                else
                                    ProtocolService.getService().sendData(data);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
    }

    //移动端发送
    public void clientSend(byte[] bytes) {
        // Nothing is sent until clientReceiver has opened the socket and received at least one
        // packet.
        if(clientSocket != null && inetAddress != null){
            DatagramPacket packet = new DatagramPacket(bytes,bytes.length);
            packet.setAddress(inetAddress);
            packet.setPort(replyPort);
            // Each send runs on a new thread, so the caller never waits on the network.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        clientSocket.send(packet);
                        // After "action_exit" has been sent, the client shuts itself down.
                        if(new String(bytes).equals("action_exit"))

                            clientClose();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
    //释放资源
    public void clientClose(){
        // Also runs finish, so any server socket closes as well and both receive loops stop.
        if(clientSocket != null) {
            finish();
            clientSocket.close();
            clientSocket = null;
        }
    }

}
