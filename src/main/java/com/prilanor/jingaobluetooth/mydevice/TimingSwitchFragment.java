/*
 * Controls the module's timed on/off: a list of timers, an add button and a checkbox that switches
 * the timing function. Each onResume sends a time calibration command, and the calibration reply,
 * whether success or failure, triggers a timing switch query. Replies reach the DataReceiver
 * registered in onCreate, are filtered and parsed through Command, and are passed to mHandler,
 * which syncs the checkbox with DeviceState.isTimeOpen and refreshes the list copy. The flags
 * isAutoUpdate and isSelf separate checkbox changes made by the handler from user taps, so only
 * taps send open or close commands.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.data.DeviceState;
import com.prilanor.jingaobluetooth.data.DeviceTimeData;
import com.prilanor.jingaobluetooth.net.BluetoothUtil;
import com.prilanor.jingaobluetooth.util.Command;

import java.util.ArrayList;
import java.util.List;

public class TimingSwitchFragment extends Fragment {

    /**
     * Message codes that updateModuleTimingStatus posts to mHandler so that view work happens in
     * handleMessage, not in the data callback.
     */
    private static final int WHAT_MODULE_TIME_UPDATE = 0;
    private static final int WHAT_MODULE_TIME_CALIBRATION_SUCCESS = 1;
    private static final int WHAT_MODULE_TIME_CALIBRATION_FAIL = 2;

    private static final String TAG = TimingSwitchFragment.class.getSimpleName();

    private ImageView mAddTimingSwitch = null;

    private ListView mTimingListView = null;

    /**
     * Local copy of DeviceState's timer list that backs mTimingAdapter; only notifyDataSetChanged
     * refills it.
     */
    private List<DeviceTimeData> mDeviceTimeDataList = null;

    private CheckBox mTimingSwitch = null;
    /**
     * Built in onCreate and reused by mHandler after every calibration reply, so it must exist
     * before the first reply arrives.
     */
    private byte[] mModuleTimingSwitchCommand = null;
    private byte[] mModuleTimingOpenCommand = null;
    private byte[] mModuleTimingCloseCommand = null;

    private byte[] mModuleTimeCalibrationCommand = null;

    //当定时开关的状态变化有  A.用户手动改变状态  B.模块自动变化状态（根据时间段）
    //为true时表示是B的情况
    private boolean isAutoUpdate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_timing_switch, null);
        initPageView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here and not in onResume because onResume already starts the calibration round
        // trip whose handler sends this command.
        mModuleTimingSwitchCommand = Command.hexStringToBytes(Command.getModuleTimingSwitchCommand());
        mDeviceTimeDataList = new ArrayList<DeviceTimeData>();
        // The receiver stays registered from onCreate until onDestroy or removeReceiver, so
        // replies are still processed while the tab is hidden.
        addReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each lifecycle resume and also when BTConnectedActivity calls onResume on
        // showing this tab, so every visit recalibrates and then queries again.
        mModuleTimeCalibrationCommand = Command.hexStringToBytes(Command.getModuleTimeCalibrationCommand());
        BluetoothUtil.getInstance().send(mModuleTimeCalibrationCommand);
    }


    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReceiver();
    }

    private void initPageView(View view) {
        mAddTimingSwitch = (ImageView) view.findViewById(R.id.add_timing_switch);
        mAddTimingSwitch.setOnClickListener(mOnClickListener);

        mTimingListView = (ListView) view.findViewById(R.id.timing_list);
        // The divider header and footer are extra list rows; the header shifts item positions up
        // by one, which onItemClick takes back off.
        View headerView = new View(getActivity());
        headerView.setBackgroundResource(R.drawable.divider);
        mTimingListView.addHeaderView(headerView);
        View footerView = new View(getActivity());
        footerView.setBackgroundResource(R.drawable.divider);
        mTimingListView.addFooterView(footerView);
        mTimingListView.setOnItemClickListener(mOnItemClickListener);
        mTimingListView.setAdapter(mTimingAdapter);

        mTimingSwitch = (CheckBox) view.findViewById(R.id.timing_switch);
        // The listener is attached only after this initial setChecked, so restoring the saved
        // state does not send an open or close command.
        if (DeviceState.TIMING_FUNC_OPEN.equals(DeviceState.getInstance().mTimingSwitchStatus)) {
            mTimingSwitch.setChecked(true);
        } else {
            mTimingSwitch.setChecked(false);
        }
        mTimingSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.add_timing_switch:// 增加定时
                // The limit of three is checked against DeviceState's list, not the local copy
                // used by the adapter.
                if (DeviceState.getInstance().getDeviceTimeDataList().size() >= 3) {
                    Toast.makeText(getActivity(), R.string.toast_time_most_three, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), AddTimingActivity.class));
                }
                break;
            default:
                break;
            }
        }
    };

    private BaseAdapter mTimingAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Counts the local copy, so the list only changes on screen after notifyDataSetChanged
            // has copied in DeviceState's data.
            return mDeviceTimeDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDeviceTimeDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceTimeData deviceTimeData = mDeviceTimeDataList.get(position);
            View view = View.inflate(getActivity(), R.layout.device_time_cell, null);
            TextView startTime = (TextView) view.findViewById(R.id.start_time);
            TextView endTime = (TextView) view.findViewById(R.id.end_time);
            startTime.setText(deviceTimeData.getStartTime());
            endTime.setText(deviceTimeData.getEndTime());
            return view;
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 列表带有一个头部视图，所以位置要减一
            Intent intent = new Intent(getActivity(), AddTimingActivity.class);
            // Passes the index into the timer list to AddTimingActivity; opening it without this
            // extra, as the add button does, starts a new timer instead.
            intent.putExtra("position", position - 1);
            startActivity(intent);
        }
    };

    //是指 用户在此界面操作 而不是 模块轮询后 更新UI的操作。
    //所以当用户点击checkbox后状态改变后，文字的发送要判断好 是开启还是关闭
    private boolean isSelf = false;

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //代表的是在轮询中 模块控制板自动赋值给界面 而不是用户点击CheckBox赋值给界面
            if (isAutoUpdate) {// 模块控制板状态和界面CheckBox控件不匹配
                isAutoUpdate = false;
                Toast.makeText(getActivity(), isChecked ? R.string.toast_time_switch_open : R.string.toast_time_switch_close, Toast.LENGTH_SHORT).show();
            } else {//用户点击CheckBox
                isSelf = true;
                if (isChecked) {
                    mModuleTimingOpenCommand = Command.hexStringToBytes(Command.getModuleTimingOpenCommand());
                    BluetoothUtil.getInstance().send(mModuleTimingOpenCommand);
                } else {
                    mModuleTimingCloseCommand = Command.hexStringToBytes(Command.getModuleTimingCloseCommand());
                    BluetoothUtil.getInstance().send(mModuleTimingCloseCommand);
                }
            }
        }
    };

    public void addReceiver() {
        // Public so that BTConnectedActivity can detach this fragment from BluetoothUtil before
        // disconnecting.
        BluetoothUtil.getInstance().addDataReceiver(mDataReceiver);
    }

    public void removeReceiver() {
        BluetoothUtil.getInstance().removeDataReceiver(mDataReceiver);
    }

    private BluetoothIBridgeAdapter.DataReceiver mDataReceiver = new BluetoothIBridgeAdapter.DataReceiver() {
        @Override
        public void onDataReceived(BluetoothIBridgeDevice bluetoothIBridgeDevice, byte[] buffer, int size) {
            // Only the first size bytes of buffer hold the reply, so size is passed along to the
            // parser.
            updateModuleTimingStatus(buffer, size);

        }
    };

    /**
     * Hex string of the last valid reply, compared with each new reply so that repeated query or
     * write replies are dropped.
     */
    private String oriData = null;

    /**
     * Converts the reply to hex and ignores it unless Command accepts it. Query and write replies
     * are dropped when Command.isModuleStatusChange reports no change from oriData. Otherwise they
     * are parsed and an update is posted. Calibration replies are never filtered and post success
     * or failure. oriData is updated for every valid reply that is not dropped, including
     * calibration and other command types.
     */
    private synchronized void updateModuleTimingStatus(byte[] res, int size) {
        String newData = Command.bytesToHexString(res, size);
        if (Command.isCommandAvailable(newData)) {
            Command.CommandIndex ci = Command.getCommandIndex(newData);
            if (ci == Command.CommandIndex.ModuleTimingSwitchQuery) {// 轮询
                if (!Command.isModuleStatusChange(oriData, newData)) {// 状态没变 过滤
                    return;
                }
                if (Command.isSuccessModuleTimeQueryCommand(newData, size)) {
                    // After parsing, the handler reads DeviceState.isTimeOpen and DeviceState's
                    // timer list to refresh the views.
                    Command.parseModuleTimeStatus(newData);
                    mHandler.sendEmptyMessage(WHAT_MODULE_TIME_UPDATE);
                }
            } else if (ci == Command.CommandIndex.ModuleTimingSwitchWrite) {// 定时开关设置
                if (!Command.isModuleStatusChange(oriData, newData)) {// 状态没变 过滤
                    return;
                }
                if (Command.isSuccessModuleTimeWriteCommand(newData, size)) {
                    Command.parseModuleTimeStatus(newData);
                    mHandler.sendEmptyMessage(WHAT_MODULE_TIME_UPDATE);
                }
            } else if (ci == Command.CommandIndex.ModuleTimeCalibration) {// 手机系统时间校准
                if (Command.isSuccessModuleTimeCalibrationCommand(newData, size)) {
                    // Only success sets mIsTimeVerify, but both outcomes go on to the timing
                    // switch query, so the list loads even if calibration fails.
                    mHandler.sendEmptyMessage(WHAT_MODULE_TIME_CALIBRATION_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(WHAT_MODULE_TIME_CALIBRATION_FAIL);
                }
            }
            oriData = newData;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case WHAT_MODULE_TIME_UPDATE:// 定时开关数据更新成功 更新UI
                // Example: the module reports open while the box is unchecked, so isAutoUpdate is
                // set and setChecked(true) runs the listener's automatic branch. If the states
                // already match, the only thing left is the confirming toast for a pending user
                // tap.
                if (DeviceState.getInstance().isTimeOpen != mTimingSwitch.isChecked()) {
                    isAutoUpdate = true;// 模块控制板自动给界面赋值
                    mTimingSwitch.setChecked(DeviceState.getInstance().isTimeOpen);
                } else {//状态没有改变 没必要自动赋值了
                    if (isSelf) {// 用户触摸 CheckBox 操作成功后 才提示
                        Toast.makeText(getActivity(), DeviceState.getInstance().isTimeOpen ? R.string.toast_time_switch_open : R.string.toast_time_switch_close, Toast.LENGTH_SHORT).show();
                        isSelf = false;
                    }
                }
                // The list is refreshed on every update, whichever checkbox branch ran.
                notifyDataSetChanged();
                break;
            case WHAT_MODULE_TIME_CALIBRATION_SUCCESS://系统时间修正成功后再发送指令
                DeviceState.getInstance().mIsTimeVerify = true;
                BluetoothUtil.getInstance().send(mModuleTimingSwitchCommand);
                break;
            case WHAT_MODULE_TIME_CALIBRATION_FAIL:
                BluetoothUtil.getInstance().send(mModuleTimingSwitchCommand);
                break;
            default:
                break;
            }
        }
    };

    private synchronized void notifyDataSetChanged() {
        // The list is cleared and refilled rather than replaced, because mTimingAdapter reads this
        // same list object.
        mDeviceTimeDataList.clear();
        mDeviceTimeDataList.addAll(DeviceState.getInstance().getDeviceTimeDataList());
        mTimingAdapter.notifyDataSetChanged();
    }
}
