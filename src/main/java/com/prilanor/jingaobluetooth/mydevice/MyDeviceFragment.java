/*
 * Polls the connected module for its status every three seconds and shows the result on the My
 * device tab. onCreate builds the query bytes once, registers a data receiver with the
 * BluetoothUtil singleton and starts the poll loop. Each poll message sends the query and queues
 * the next one. Matching replies are filtered and parsed into the shared DeviceState singleton,
 * and a message to the handler then redraws the warning text, the two lights and the closed hint
 * from that state. onDestroy ends the loop and unregisters the receiver.
 */
package com.prilanor.jingaobluetooth.mydevice;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.data.DeviceState;
import com.prilanor.jingaobluetooth.net.BluetoothUtil;
import com.prilanor.jingaobluetooth.util.Command;

/**
 * My device tab: it polls the module status and shows the warning text, the up and down lights
 * and the closed hint; the antenna and the signal row open the two info pop-ups.
 */
public class MyDeviceFragment extends Fragment {

    /**
     * Handler message codes: UPDATE redraws the views from DeviceState, and QUERY sends one poll
     * and queues the next.
     */
    private static final int WHAT_MODULE_STATUS_UPDATE = 0;
    private static final int WHAT_MODULE_STATUS_QUERY = 1;

    // 轮询模块状态的间隔
    private static final long QUERY_INTERVAL = 3000;

    private static final String TAG = MyDeviceFragment.class.getSimpleName();

    private ImageView mAntenna = null;
    private ImageView mUpLight = null;
    private ImageView mDownLight = null;
    private TextView mMainWarnText = null;
    private View mSignalLayout = null;
    private View mDeviceClosed = null;

    /**
     * Built once in onCreate and reused by every poll, so it must be set before the first QUERY
     * message is handled.
     */
    private byte[] mModuleStatusQueryCommand = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without the container as parent; the fragment manager attaches the returned
        // view itself.
        View view = View.inflate(getActivity(), R.layout.fragment_my_device, null);
        // initPageView also draws the current DeviceState at once, so a recreated view shows what
        // was parsed earlier without waiting for the next reply.
        initPageView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is needed: the query bytes exist before the first poll is sent, and the
        // receiver is registered before any reply can arrive.
        mModuleStatusQueryCommand = Command.hexStringToBytes(Command.getModuleStatusQueryCommand());
        // The receiver stays while the tab is hidden; BTConnectedActivity removes it on exit.
        addReceiver();
        // The first poll is queued rather than sent inline; from then on each QUERY message queues
        // the next one until onDestroy removes it.
        mHandler.sendEmptyMessage(WHAT_MODULE_STATUS_QUERY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending QUERY message breaks the self-rescheduling chain, so no poll is
        // sent after the fragment is gone.
        mHandler.removeMessages(WHAT_MODULE_STATUS_QUERY);
        removeReceiver();
    }

    private void initPageView(View view) {
        mAntenna = (ImageView) view.findViewById(R.id.antenna);
        mUpLight = (ImageView) view.findViewById(R.id.up_light);
        mDownLight = (ImageView) view.findViewById(R.id.down_light);
        mMainWarnText = (TextView) view.findViewById(R.id.main_warn_text);
        mSignalLayout = view.findViewById(R.id.signal_layout);
        mDeviceClosed = view.findViewById(R.id.device_closed);
        mAntenna.setOnClickListener(mOnClickListener);
        mSignalLayout.setOnClickListener(mOnClickListener);
        updateModuleStatusView();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.antenna:// 天线信息
                startActivity(new Intent(getActivity(), AntennaInfoActivity.class));
                break;
            case R.id.signal_layout:// 设备信息
                startActivity(new Intent(getActivity(), DeviceInfoActivity.class));
                break;
            default:
                break;
            }
        }
    };

    /**
     * addReceiver and removeReceiver both pass the same mDataReceiver instance, so the removal
     * matches the object that was added.
     */
    public void addReceiver() {
        BluetoothUtil.getInstance().addDataReceiver(mDataReceiver);
    }

    public void removeReceiver() {
        BluetoothUtil.getInstance().removeDataReceiver(mDataReceiver);
    }

    /**
     * size bounds the valid bytes in buffer, so only that many bytes are converted to hex.
     */
    private BluetoothIBridgeAdapter.DataReceiver mDataReceiver = new BluetoothIBridgeAdapter.DataReceiver() {
        @Override
        public void onDataReceived(BluetoothIBridgeDevice bluetoothIBridgeDevice, byte[] buffer, int size) {
            updateModuleStatus(buffer, size);
        }
    };

    /**
     * Hex of the last status reply that was accepted. It is null until the first one and is
     * compared with each new reply so that a repeat is not parsed again; it is guarded by the
     * synchronized updateModuleStatus.
     */
    private String oriData = null;

    /**
     * Runs on the Bluetooth receive thread; a status reply that is new and passes the length
     * check is parsed into DeviceState, and the views are updated through mHandler.
     */
    private synchronized void updateModuleStatus(byte[] res, int size) {
        String newData = Command.bytesToHexString(res, size);
        // Other replies on the same connection fail this check and are ignored here, so they
        // neither change oriData nor touch DeviceState.
        if (Command.isCommandAvailable(newData) && Command.getCommandIndex(newData) == Command.CommandIndex.ModuleStatusQuery) {
            // Both checks must pass. For example, a frame whose data is one byte short of its
            // declared length 0x16 is dropped, and oriData keeps the previous reply.
            if (Command.isModuleStatusChange(oriData, newData) && Command.isSuccessModuleStatusCommand(newData, size)) {
                // The baseline is stored only after both checks pass, so a rejected reply never
                // becomes the value the next one is compared with.
                oriData = newData;
                Command.parseModuleStatus(newData);
                // The views are touched only from the handler, never from the receive thread that
                // runs this method.
                mHandler.sendEmptyMessage(WHAT_MODULE_STATUS_UPDATE);
            }
        }
    }

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment; view updates need that to be the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case WHAT_MODULE_STATUS_UPDATE:
                updateModuleStatusView();
                break;
            case WHAT_MODULE_STATUS_QUERY:// 轮询模块状态
                BluetoothUtil.getInstance().send(mModuleStatusQueryCommand);
                // The next poll is queued after each send, so the interval runs from one handled
                // poll to the next.
                sendEmptyMessageDelayed(WHAT_MODULE_STATUS_QUERY, QUERY_INTERVAL);
                break;
            default:
                break;
            }
        }
    };

    private void updateModuleStatusView() {
        DeviceState state = DeviceState.getInstance();
        // A null status hides the warning text; any other string is shown as it is.
        mMainWarnText.setVisibility(state.mSystemStatus == null ? View.GONE : View.VISIBLE);
        mMainWarnText.setText(state.mSystemStatus);
        // SYN_MODULE lights both lights, UP_OPEN lights only the up light and DOWN_OPEN only the
        // down light. Any other value, null included, leaves both gray, and only UP_DOWN_CLOSE
        // shows the closed hint.
        boolean syn = DeviceState.SYN_MODULE.equals(state.mSwitchModule);
        mUpLight.setImageResource(syn || DeviceState.UP_OPEN.equals(state.mSwitchModule) ? R.drawable.light_green : R.drawable.light_gray);
        mDownLight.setImageResource(syn || DeviceState.DOWN_OPEN.equals(state.mSwitchModule) ? R.drawable.light_green : R.drawable.light_gray);
        mDeviceClosed.setVisibility(DeviceState.UP_DOWN_CLOSE.equals(state.mSwitchModule) ? View.VISIBLE : View.GONE);
    }
}
