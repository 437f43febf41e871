/*
 * Stand-in for the IVT iBridge Bluetooth SDK adapter, which no package registry serves. Written
 * from this app's calls only. It hands the work on to android.bluetooth: the BluetoothAdapter for
 * the enable state and discovery (ACTION_FOUND and ACTION_DISCOVERY_FINISHED become onDeviceFound
 * and onDiscoveryFinished), and an RFCOMM socket to the serial-port service for the connection.
 * Event callbacks arrive on the main thread; data arrives on the connection's reader thread.
 */
package com.ivt.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothIBridgeAdapter {

    public interface EventReceiver {
        void onDiscoveryFinished();

        void onDeviceFound(BluetoothIBridgeDevice device);

        void onDeviceConnected(BluetoothIBridgeDevice device);

        void onDeviceDisconnected(BluetoothIBridgeDevice device, String reason);

        void onDeviceConnectFailed(BluetoothIBridgeDevice device, String reason);

        void onWriteFailed(BluetoothIBridgeDevice device, String reason);
    }

    public interface DataReceiver {
        void onDataReceived(BluetoothIBridgeDevice device, byte[] data, int length);
    }

    /** Serial-port profile, the service the module offers. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothAdapter mAdapter;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<EventReceiver> mEventReceivers = new CopyOnWriteArrayList<EventReceiver>();
    private final List<DataReceiver> mDataReceivers = new CopyOnWriteArrayList<DataReceiver>();
    private final Map<BluetoothIBridgeDevice, BluetoothSocket> mConnections = new LinkedHashMap<BluetoothIBridgeDevice, BluetoothSocket>();

    private final BroadcastReceiver mDiscoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    BluetoothIBridgeDevice found = new BluetoothIBridgeDevice(device);
                    for (EventReceiver receiver : mEventReceivers) {
                        receiver.onDeviceFound(found);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                for (EventReceiver receiver : mEventReceivers) {
                    receiver.onDiscoveryFinished();
                }
            }
        }
    };

    public BluetoothIBridgeAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mDiscoveryReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mDiscoveryReceiver, filter);
        }
    }

    public void registerEventReceiver(EventReceiver receiver) {
        mEventReceivers.add(receiver);
    }

    public void registerDataReceiver(DataReceiver receiver) {
        mDataReceivers.add(receiver);
    }

    public boolean isEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        if (mAdapter != null) {
            if (enabled) {
                mAdapter.enable();
            } else {
                mAdapter.disable();
            }
        }
    }

    public void startDisovery() {
        if (mAdapter != null) {
            mAdapter.startDiscovery();
        }
    }

    public void stopDiscovery() {
        if (mAdapter != null) {
            mAdapter.cancelDiscovery();
        }
    }

    /**
     * Opens the serial-port socket off the main thread. bondMinutes is the SDK's bonding time;
     * the socket connection bonds as the system decides, so it is not used here.
     */
    public void connectDevice(final BluetoothIBridgeDevice device, int bondMinutes) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    stopDiscovery();
                    socket = device.getDevice().createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    synchronized (mConnections) {
                        mConnections.put(device, socket);
                    }
                    postEvent(device, EVENT_CONNECTED, null);
                    read(device, socket);
                } catch (IOException e) {
                    closeQuietly(socket);
                    postEvent(device, EVENT_CONNECT_FAILED, e.getMessage());
                }
            }
        }, "ibridge-connect").start();
    }

    public void disconnectDevice(BluetoothIBridgeDevice device) {
        BluetoothSocket socket;
        synchronized (mConnections) {
            socket = mConnections.remove(device);
        }
        if (socket != null) {
            closeQuietly(socket);
            postEvent(device, EVENT_DISCONNECTED, "disconnected");
        }
    }

    public List<BluetoothIBridgeDevice> getCurrentConnectedDevice() {
        synchronized (mConnections) {
            return new ArrayList<BluetoothIBridgeDevice>(mConnections.keySet());
        }
    }

    public void send(BluetoothIBridgeDevice device, byte[] data, int length) {
        BluetoothSocket socket;
        synchronized (mConnections) {
            socket = mConnections.get(device);
        }
        try {
            if (socket == null) {
                throw new IOException("not connected");
            }
            OutputStream out = socket.getOutputStream();
            out.write(data, 0, length);
            out.flush();
        } catch (IOException e) {
            postEvent(device, EVENT_WRITE_FAILED, e.getMessage());
        }
    }

    /** Runs on the connect thread until the connection ends; each read goes to the data receivers. */
    private void read(BluetoothIBridgeDevice device, BluetoothSocket socket) {
        byte[] buffer = new byte[1024];
        String reason = "connection closed";
        try {
            InputStream in = socket.getInputStream();
            int length;
            while ((length = in.read(buffer)) > 0 && isConnected(device, socket)) {
                byte[] data = new byte[length];
                System.arraycopy(buffer, 0, data, 0, length);
                for (DataReceiver receiver : mDataReceivers) {
                    receiver.onDataReceived(device, data, length);
                }
            }
        } catch (IOException e) {
            reason = e.getMessage();
        }
        // Only a connection that disconnectDevice has not already closed is reported as lost.
        if (isConnected(device, socket)) {
            synchronized (mConnections) {
                mConnections.remove(device);
            }
            closeQuietly(socket);
            postEvent(device, EVENT_DISCONNECTED, reason);
        }
    }

    private boolean isConnected(BluetoothIBridgeDevice device, BluetoothSocket socket) {
        synchronized (mConnections) {
            return mConnections.get(device) == socket;
        }
    }

    private static void closeQuietly(BluetoothSocket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
    }

    private static final int EVENT_CONNECTED = 0;
    private static final int EVENT_CONNECT_FAILED = 1;
    private static final int EVENT_DISCONNECTED = 2;
    private static final int EVENT_WRITE_FAILED = 3;

    private void postEvent(final BluetoothIBridgeDevice device, final int event, final String reason) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventReceiver receiver : mEventReceivers) {
                    if (event == EVENT_CONNECTED) {
                        receiver.onDeviceConnected(device);
                    } else if (event == EVENT_CONNECT_FAILED) {
                        receiver.onDeviceConnectFailed(device, reason);
                    } else if (event == EVENT_DISCONNECTED) {
                        receiver.onDeviceDisconnected(device, reason);
                    } else {
                        receiver.onWriteFailed(device, reason);
                    }
                }
            }
        });
    }
}
