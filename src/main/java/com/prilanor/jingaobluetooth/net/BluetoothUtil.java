/*
 * Wraps one BluetoothIBridgeAdapter behind a lazily created singleton and registers its own event
 * and data listeners with that adapter once, at construction. Those listeners forward found,
 * connected, disconnected and connect-failed events, and received data, to the receivers that
 * callers registered through the add and remove methods. Each dispatch walks a snapshot of the
 * receiver list while holding the instance lock. The device most recently reported as connected is
 * kept in mConnectDevice and cleared on any disconnect, and send uses it as its only target, so
 * sending does nothing until a connect callback has arrived. Discovery, connect and disconnect
 * calls pass straight through to the adapter.
 */
package com.prilanor.jingaobluetooth.net;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter.DataReceiver;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter.EventReceiver;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.prilanor.jingaobluetooth.util.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BluetoothUtil {
    private final static String TAG = BluetoothUtil.class.getSimpleName();
    /**
     * Used as the createBondMinutes value when connectDevice is called without an explicit
     * duration.
     */
    private final static int DEFAULT_BOND_TIME = 60;
    private static BluetoothUtil mInstance = null;
    private BluetoothIBridgeAdapter mAdapter = null;
    private List<BluetoothIBridgeAdapter.EventReceiver> mEventReceivers = null;
    private List<DataReceiver> mDataReceivers = null;
    /**
     * Set only by the connect callback and cleared by the disconnect callback; send reads it as
     * its target.
     */
    private BluetoothIBridgeDevice mConnectDevice = null;
    
    /**
     * Discovery-finished and write-failed events stop here and are not forwarded to registered
     * receivers.
     */
    private BluetoothIBridgeAdapter.EventReceiver mEventReceiver = new BluetoothIBridgeAdapter.EventReceiver(){

        @Override
        public void onDiscoveryFinished() {
            
        }

        @Override
        public void onDeviceFound(BluetoothIBridgeDevice device) {
            if(null != device){
                activeDeviceFound(device);
            }
        }

        @Override
        public void onDeviceConnected(BluetoothIBridgeDevice device) {
            if(null != device){
                // Stored before receivers are notified, so a receiver that calls send inside
                // onDeviceConnected already reaches this device.
                mConnectDevice = device;
                activeDeviceConnected(device);
            }
        }

        @Override
        public void onDeviceDisconnected(BluetoothIBridgeDevice device, String reason) {
            // Cleared whichever device disconnected, even a null one, so send does nothing until
            // the next connect callback.
            mConnectDevice = null;
            activeDeviceDisconnected(device, reason);
        }

        @Override
        public void onDeviceConnectFailed(BluetoothIBridgeDevice device, String reason) {
            activeDeviceConnectFailed(device, reason);
            
        }

        @Override
        public void onWriteFailed(BluetoothIBridgeDevice device, String reason) {
            
        }
    };
    
    private DataReceiver mDataReceiver = new DataReceiver(){

        @Override
        public void onDataReceived(BluetoothIBridgeDevice device, byte[] data, int len) {
            // Only null device or data are filtered out; len is passed on unchecked.
            if(null != device && data != null){
                activeDataReceiver(device, data, len);
            }
        }};
    
    /**
     * The lists are created before the listeners are registered, so a callback that arrives early
     * finds them non-null.
     */
    private BluetoothUtil(){
        mEventReceivers = new ArrayList<BluetoothIBridgeAdapter.EventReceiver>();
        mDataReceivers = new ArrayList<BluetoothIBridgeAdapter.DataReceiver>();
        mAdapter = new BluetoothIBridgeAdapter(AppContext.getAppContext());
        mAdapter.registerEventReceiver(mEventReceiver);
        mAdapter.registerDataReceiver(mDataReceiver);
    }
    
    /**
     * Synchronized on the class, so concurrent first calls create only one instance and one
     * adapter.
     */
    public static synchronized BluetoothUtil getInstance(){
        if(mInstance == null){
            mInstance = new BluetoothUtil();
        }
        return mInstance;
    }
    
    public void addEventReceiver(EventReceiver eventReceiver){
        // Null and duplicate receivers are ignored, so each receiver gets each event at most once.
        if(null != eventReceiver && !mEventReceivers.contains(eventReceiver)){
            mEventReceivers.add(eventReceiver);
        }
    }
    
    public void removeEventReceiver(EventReceiver eventReceiver){
        if(null != eventReceiver && mEventReceivers.contains(eventReceiver)){
            mEventReceivers.remove(eventReceiver);
        }
    }
    
    public void addDataReceiver(DataReceiver dataReceiver){
        if(null != dataReceiver && !mDataReceivers.contains(dataReceiver)){
            mDataReceivers.add(dataReceiver);
        }
    }
    
    public void removeDataReceiver(DataReceiver dataReceiver){
        if(null != dataReceiver && mDataReceivers.contains(dataReceiver)){
            mDataReceivers.remove(dataReceiver);
        }
    }
    
    private void activeDeviceFound(BluetoothIBridgeDevice device){
        synchronized (BluetoothUtil.this) {
            // Iterating a copy lets a receiver add or remove receivers inside its callback without
            // disturbing the loop. The contains check skips receivers removed during this
            // dispatch: with receivers A and B, if A removes B, the copy still holds B, but B is
            // not called.
            Vector<BluetoothIBridgeAdapter.EventReceiver> receiversCopy = new Vector<BluetoothIBridgeAdapter.EventReceiver>(mEventReceivers);
            for (int i = 0; i < receiversCopy.size(); i++) {
                BluetoothIBridgeAdapter.EventReceiver receiver = receiversCopy.get(i);
                if (mEventReceivers.contains(receiver) && receiver != null) {
                    receiver.onDeviceFound(device);
                }
            }
        }
    }
    
    private void activeDeviceConnected(BluetoothIBridgeDevice device){
        synchronized (BluetoothUtil.this) {
            Vector<BluetoothIBridgeAdapter.EventReceiver> receiversCopy = new Vector<BluetoothIBridgeAdapter.EventReceiver>(mEventReceivers);
            for (int i = 0; i < receiversCopy.size(); i++) {
                BluetoothIBridgeAdapter.EventReceiver receiver = receiversCopy.get(i);
                if (mEventReceivers.contains(receiver) && receiver != null) {
                    receiver.onDeviceConnected(device);
                }
            }
        }
    }
    
    private void activeDeviceDisconnected(BluetoothIBridgeDevice device, String reason){
        synchronized (BluetoothUtil.this) {
            Vector<BluetoothIBridgeAdapter.EventReceiver> receiversCopy = new Vector<BluetoothIBridgeAdapter.EventReceiver>(mEventReceivers);
            for (int i = 0; i < receiversCopy.size(); i++) {
                BluetoothIBridgeAdapter.EventReceiver receiver = receiversCopy.get(i);
                if (mEventReceivers.contains(receiver) && receiver != null) {
                    receiver.onDeviceDisconnected(device, reason);
                }
            }
        }
    }
    
    private void activeDeviceConnectFailed(BluetoothIBridgeDevice device, String reason){
        synchronized (BluetoothUtil.this) {
            Vector<BluetoothIBridgeAdapter.EventReceiver> receiversCopy = new Vector<BluetoothIBridgeAdapter.EventReceiver>(mEventReceivers);
            for (int i = 0; i < receiversCopy.size(); i++) {
                BluetoothIBridgeAdapter.EventReceiver receiver = receiversCopy.get(i);
                if (mEventReceivers.contains(receiver) && receiver != null) {
                    receiver.onDeviceConnectFailed(device, reason);
                }
            }
        }
    }
    
    private void activeDataReceiver(BluetoothIBridgeDevice device, byte[] data, int len){
        synchronized (BluetoothUtil.this) {
            synchronized (BluetoothUtil.this) {
                // Same snapshot-and-recheck pattern as the event dispatch, applied to data
                // receivers.
                Vector<DataReceiver> receiversCopy = new Vector<DataReceiver>(mDataReceivers);
                for(int i = 0; i < receiversCopy.size(); i ++){
                    DataReceiver receiver = receiversCopy.get(i);
                    if(mDataReceivers.contains(receiver) && receiver != null){
                        receiver.onDataReceived(device, data, len);
                    }
                }
            }
        }
    }
    
    /**
     * 开启扫描
     */
    public synchronized void startDisovery(){
        if(mAdapter != null){
            // Any scan already running is stopped first, and the adapter is switched on if needed,
            // so the new scan starts fresh.
            mAdapter.stopDiscovery();
            if(!mAdapter.isEnabled()){
                mAdapter.setEnabled(true);
            }
            mAdapter.startDisovery();
        }
    }
    
    public synchronized void stopDiscovery(){
        if(mAdapter != null){
            mAdapter.stopDiscovery();
        }
    }
    
    /**
     * 连接设备
     * @param device 设备对象（在发现设备的时候回调中提供）
     * @note 采用默认的绑定时长
     */
    public synchronized void connectDevice(BluetoothIBridgeDevice device){
        connectDevice(device, DEFAULT_BOND_TIME);
    }
    
    /**
     * 连接设备
     * @param device 设备对象（在发现设备的时候回调中提供）
     * @param createBondMinutes 绑定时长
     */
    public synchronized void connectDevice(BluetoothIBridgeDevice device, int createBondMinutes){
        if(mAdapter != null){
            // The device is passed to the adapter as given, with no check here.
            mAdapter.connectDevice(device, createBondMinutes);
        }
    }
    
    /**
     * 断开当前连接的设备
     * @note 该函数会断开与当前连接的所有设备的连接
     */
    public synchronized void disconnectDevide(){
        if(mAdapter != null){
            // Disconnects every device the adapter lists as connected, not only mConnectDevice;
            // that field is cleared only when the adapter reports the disconnect.
            List<BluetoothIBridgeDevice> currentDevices = mAdapter.getCurrentConnectedDevice();
            Iterator<BluetoothIBridgeDevice> it = currentDevices.iterator();
            while(it.hasNext()){
                BluetoothIBridgeDevice d = it.next();
                mAdapter.disconnectDevice(d);
            }
        }
    }
    
    /**
     * 发送消息
     */
    public synchronized void send(byte[] data){
        // Null or empty arrays return at once without touching the adapter.
        if(null == data || data.length == 0){
            return;
        }
        if(null != mAdapter && null != mConnectDevice){
            // The whole array is sent to the last connected device. With no connected device,
            // nothing is sent and no error is raised.
            mAdapter.send(mConnectDevice, data, data.length);
        }
    }
}
