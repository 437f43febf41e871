/*
 * Lets the user view and change a Bluetooth-connected device's up and down ATT, two work-band
 * settings and ten working frequencies. On creation it sends one read request, and each decoded
 * reply redraws one section from DeviceState and sends the next read, in the fixed order ATT, band
 * one, band two, CH. Saving validates every text field, builds all four write commands at once and
 * sends only the ATT write; each write reply then sends the next write, ending with a success
 * toast. Replies reach a data receiver, and parseDeviceInfo turns each one into a message code
 * that mHandler acts on. A checkbox sends open or close commands, and an isAutoUpdate flag tells
 * its programmatic changes apart from user taps.
 */
package com.prilanor.jingaobluetooth.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.base.BaseActivity;
import com.prilanor.jingaobluetooth.data.DeviceState;
import com.prilanor.jingaobluetooth.net.BluetoothUtil;
import com.prilanor.jingaobluetooth.util.Command;
import com.prilanor.jingaobluetooth.util.UIKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uses the inherited top-bar views mBack, mTitle and mOption and the inherited setPageView,
 * showSoftKeyBoard and hideSoftKeyBoard; every command goes out through the shared BluetoothUtil
 * instance.
 */
public class DeviceParamActivity extends BaseActivity {

    private static final String TAG = DeviceParamActivity.class.getSimpleName();

    /**
     * Time-slot ratio choices 0 to 6. Each label equals its own position, so the update views can
     * use a parsed device value directly as a spinner index, and updateDeviceParam can parse the
     * selected label back into a byte.
     */
    private String[] times = {"0", "1", "2", "3", "4", "5", "6"};

    /**
     * String resources for the two CP choices. Index 0 must stay the normal CP: updateDeviceParam
     * encodes that label as 0 and any other as 1, and the update views select position 0 or 1 by
     * the same rule.
     */
    private int[] cpTemp = {R.string.normal_cp, R.string.extended_cp};

    /**
     * Filled with the resolved CP labels in initData; its length must match cpTemp, because the
     * loop there writes one entry per resource id.
     */
    private String[] cp = new String[2];

    /**
     * Subframe configuration choices 0 to 8, following the same rule as times: each label equals
     * its position.
     */
    private String[] sub = {"0", "1", "2", "3", "4", "5", "6", "7", "8"};

    /**
     * Built from the arrays in initData. The band-one and band-two adapters of each kind share the
     * same list.
     */
    private List<String> timeList = null;

    private List<String> cpList = null;

    private List<String> subList = null;

    /**
     * Upstream ATT
     */
    private EditText mUpAtt = null;

    /**
     * Down link ATT
     */
    private EditText mDownAtt = null;

    /**
     * TDD uplink and downlink time slot the first ratio
     */
    private Spinner mOneTimeSlotRatioSpinner = null;

    /**
     * CP selection of the first band
     */
    private Spinner mOneCpSelectSpinner = null;

    /**
     * Subframe configuration item sequence number
     */
    private Spinner mOneSubframeConfigureSpinner = null;

    /**
     * Working Frequency 1
     */
    private EditText mOneCH1 = null;

    /**
     * Working Frequency 2
     */
    private EditText mOneCH2 = null;

    /**
     * Working Frequency 3
     */
    private EditText mOneCH3 = null;

    /**
     * Working Frequency 4
     */
    private EditText mOneCH4 = null;

    /**
     * Working Frequency 5
     */
    private EditText mOneCH5 = null;

    /**
     * TDD uplink and downlink time slot the second ratio
     */
    private Spinner mTwoTimeSlotRatioSpinner = null;

    /**
     * CP selection of the second band
     */
    private Spinner mTwoCpSelectSpinner = null;

    /**
     * Subframe configuration item sequence number
     */
    private Spinner mTwoSubframeConfigureSpinner = null;

    /**
     * Working Frequency 1
     */
    private EditText mTwoCH1 = null;

    /**
     * Working Frequency 2
     */
    private EditText mTwoCH2 = null;

    /**
     * Working Frequency 3
     */
    private EditText mTwoCH3 = null;

    /**
     * Working Frequency 4
     */
    private EditText mTwoCH4 = null;

    /**
     * Working Frequency 5
     */
    private EditText mTwoCH5 = null;

    /**
     * Shows whether the device is open. User taps send open or close commands through
     * mOnCheckedChangeListener, and mHandler sets it from DeviceState after the device replies.
     */
    private CheckBox mDeviceSwitch = null;

    /**
     * Message codes that parseDeviceInfo posts and mHandler handles. Codes 0 to 3 all lead to the
     * same checkbox resync, 4 to 7 drive the read chain and 8 to 11 drive the write chain.
     */
    private static final int WHAT_MODULE_OPEN_SUCCESS = 0;

    private static final int WHAT_MODULE_OPEN_FAIL = 1;

    private static final int WHAT_MODULE_CLOSE_SUCCESS = 2;

    private static final int WHAT_MODULE_CLOSE_FAIL = 3;

    private static final int WHAT_MODULE_READ_UP_DOWN_ATT_UPDATE = 4;

    private static final int WHAT_MODULE_READ_WORK_BAND_ONE_UPDATE = 5;

    private static final int WHAT_MODULE_READ_WORK_BAND_TWO_UPDATE = 6;

    private static final int WHAT_MODULE_READ_CH_UPDATE = 7;

    private static final int WHAT_MODULE_WRITE_UP_DOWN_ATT_UPDATE = 8;

    private static final int WHAT_MODULE_WRITE_WORK_BAND_ONE_UPDATE = 9;

    private static final int WHAT_MODULE_WRITE_WORK_BAND_TWO_UPDATE = 10;

    private static final int WHAT_MODULE_WRITE_CH_UPDATE = 11;

    /**
     * Shown in a field when DeviceState holds null for it.
     */
    private static final String NO_MESSAGE = "";

    /**
     * Raw command bytes sent through BluetoothUtil. initCommand builds the open, close and four
     * read commands once, because they carry no user values.
     */
    private byte[] mModuleOpenCommand = null;

    private byte[] mModuleCloseCommand = null;

    private byte[] mModuleReadUpDownATTCommand = null;

    private byte[] mModuleReadWorkBandOneCommand = null;

    private byte[] mModuleReadWorkBandTwoCommand = null;

    private byte[] mModuleReadCHCommand = null;

    /**
     * The four write commands stay null until updateDeviceParam passes validation, since their
     * payloads come from the current field values. mHandler's write chain sends whichever ones the
     * latest save built.
     */
    private byte[] mModuleWriteUpDownATTCommand = null;

    private byte[] mModuleWriteWorkBandOneCommand = null;

    private byte[] mModuleWriteWorkBandTwoCommand = null;

    private byte[] mModuleWriteCHCommand = null;

    /**
     * True while the fields are unlocked for editing. The first tap on the option button sets it,
     * and a save that passes validation clears it.
     */
    private boolean mIsEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData fills the lists that initPageView's spinners need, initCommand
        // builds the bytes for the first send, and the receiver is added before that send so the
        // first reply is not missed.
        initData();
        initCommand();
        initTopView();
        initPageView();
        addReceiver();
        // Starts the read chain. mHandler sends the band-one, band-two and CH reads one by one as
        // each reply arrives.
        BluetoothUtil.getInstance().send(mModuleReadUpDownATTCommand);
    }

    /**
     * Resolves the CP labels from resources, then copies the three choice arrays into lists for
     * the adapters. It must run before initSpinnerView, which wraps these lists.
     */
    private void initData() {
        for (int i = 0; i < cpTemp.length; i++) {
            cp[i] = getResources().getString(cpTemp[i]);
        }

        timeList = new ArrayList<String>();
        cpList = new ArrayList<String>();
        subList = new ArrayList<String>();

        Collections.addAll(timeList, times);
        Collections.addAll(cpList, cp);
        Collections.addAll(subList, sub);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaches the receiver first, so replies that arrive after the screen is gone no longer
        // reach parseDeviceInfo or post to mHandler.
        removeReceiver();
        super.onDestroy();
    }

    public void addReceiver() {
        BluetoothUtil.getInstance().addDataReceiver(mDataReceiver);
    }

    public void removeReceiver() {
        BluetoothUtil.getInstance().removeDataReceiver(mDataReceiver);
    }

    /**
     * Passes every received chunk to parseDeviceInfo. The device argument is ignored, so replies
     * are handled the same whichever device sent them.
     */
    private BluetoothIBridgeAdapter.DataReceiver mDataReceiver = new BluetoothIBridgeAdapter.DataReceiver() {

        @Override
        public void onDataReceived(BluetoothIBridgeDevice device, byte[] bytes,
                                   int length) {
            parseDeviceInfo(bytes, length);
        }
    };

    /**
     * Converts the buffer's first size bytes to a hex string, checks it with Command, and maps its
     * CommandIndex to a message code for mHandler, so no view is touched in this callback. Read
     * and write replies of the same kind use the same Command parser and differ only in the code
     * posted, which decides whether the read chain or the write chain goes on. A command that
     * fails the availability check, or has an index not listed here, is dropped without any
     * message.
     */
    private synchronized void parseDeviceInfo(byte[] buffer, int size) {
        // Only the first size bytes count; any bytes after them in the buffer are ignored.
        String command = Command.bytesToHexString(buffer, size);
        if (Command.isCommandAvailable(command)) {
            Command.CommandIndex index = Command.getCommandIndex(command);
            if (index == Command.CommandIndex.ModuleOpen) {
                if (Command.isDeviceOpen(command)) {
                    mHandler.sendEmptyMessage(WHAT_MODULE_OPEN_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(WHAT_MODULE_OPEN_FAIL);
                }
            } else if (index == Command.CommandIndex.ModuleClose) {
                if (Command.isDeviceClose(command)) {
                    mHandler.sendEmptyMessage(WHAT_MODULE_OPEN_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(WHAT_MODULE_OPEN_FAIL);
                }
            } else if (index == Command.CommandIndex.ModuleUpDownAtt) {
                // Parsing happens before the message is posted, so it is done by the time mHandler
                // redraws this section from DeviceState.
                Command.parseUpDownATT(command);
                mHandler.sendEmptyMessage(WHAT_MODULE_READ_UP_DOWN_ATT_UPDATE);
            } else if (index == Command.CommandIndex.ModuleWorkBandOne) {
                Command.parseWorkBand(command);
                mHandler.sendEmptyMessage(WHAT_MODULE_READ_WORK_BAND_ONE_UPDATE);
            } else if (index == Command.CommandIndex.ModuleWorkBandTwo) {
                Command.parseWorkBand(command);
                mHandler.sendEmptyMessage(WHAT_MODULE_READ_WORK_BAND_TWO_UPDATE);
            } else if (index == Command.CommandIndex.ModuleCH) {
                Command.parseCH(command);
                mHandler.sendEmptyMessage(WHAT_MODULE_READ_CH_UPDATE);
            } else if (index == Command.CommandIndex.ModuleUpDownAttWrite) {
                Command.parseUpDownATT(command);
                mHandler.sendEmptyMessage(WHAT_MODULE_WRITE_UP_DOWN_ATT_UPDATE);
            } else if (index == Command.CommandIndex.ModuleWorkBandOneWrite) {
                Command.parseWorkBand(command);
                mHandler.sendEmptyMessage(WHAT_MODULE_WRITE_WORK_BAND_ONE_UPDATE);
            } else if (index == Command.CommandIndex.ModuleWorkBandTwoWrite) {
                Command.parseWorkBand(command);
                mHandler.sendEmptyMessage(WHAT_MODULE_WRITE_WORK_BAND_TWO_UPDATE);
            } else if (index == Command.CommandIndex.ModuleCHWrite) {
                Command.parseCH(command);
                mHandler.sendEmptyMessage(WHAT_MODULE_WRITE_CH_UPDATE);
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being constructed, so
     * it runs on the main thread, where view updates belong. A read reply redraws its section and
     * requests the next read; a write reply redraws its section and sends the next write that
     * updateDeviceParam prepared.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_MODULE_OPEN_SUCCESS:
                case WHAT_MODULE_OPEN_FAIL:
                case WHAT_MODULE_CLOSE_SUCCESS:
                case WHAT_MODULE_CLOSE_FAIL:
                    // Changes the checkbox only when it disagrees with DeviceState. Calling
                    // setChecked with an unchanged value does not notify the listener, so setting
                    // isAutoUpdate in that case would leave the flag set and swallow the user's
                    // next tap.
                    if (DeviceState.getInstance().isOpen() != mDeviceSwitch.isChecked()) {
                        // Marks the coming change as programmatic, so mOnCheckedChangeListener
                        // skips it instead of sending an open or close command back to the device.
                        isAutoUpdate = true;
                        mDeviceSwitch
                                .setChecked(DeviceState.getInstance().isOpen());
                    }
                    break;
                // A read reply: redraw ATT, then ask for band one. The next three cases carry the
                // chain on in the same way.
                case WHAT_MODULE_READ_UP_DOWN_ATT_UPDATE:
                    updateUpDownATTView();
                    BluetoothUtil.getInstance().send(
                            mModuleReadWorkBandOneCommand);
                    break;
                case WHAT_MODULE_READ_WORK_BAND_ONE_UPDATE:
                    updateWorkBandOneView();
                    BluetoothUtil.getInstance().send(
                            mModuleReadWorkBandTwoCommand);
                    break;
                case WHAT_MODULE_READ_WORK_BAND_TWO_UPDATE:
                    updateWorkBandTwoView();
                    BluetoothUtil.getInstance().send(mModuleReadCHCommand);
                    break;
                // Last step of the read chain; nothing more is requested.
                case WHAT_MODULE_READ_CH_UPDATE:
                    updateCHView();
                    break;
                // A write reply: redraw from the values the device echoed, then send the band-one
                // write built by the same save.
                case WHAT_MODULE_WRITE_UP_DOWN_ATT_UPDATE:
                    updateUpDownATTView();
                    BluetoothUtil.getInstance().send(
                            mModuleWriteWorkBandOneCommand);
                    break;
                case WHAT_MODULE_WRITE_WORK_BAND_ONE_UPDATE:
                    updateWorkBandOneView();
                    BluetoothUtil.getInstance().send(
                            mModuleWriteWorkBandTwoCommand);
                    break;
                case WHAT_MODULE_WRITE_WORK_BAND_TWO_UPDATE:
                    updateWorkBandTwoView();
                    BluetoothUtil.getInstance().send(mModuleWriteCHCommand);
                    break;
                // Last step of the write chain. The toast appears only after the CH write reply,
                // so if an earlier reply never arrives, no success message is shown.
                case WHAT_MODULE_WRITE_CH_UPDATE:
                    updateCHView();
                    Toast.makeText(DeviceParamActivity.this, R.string.update_success, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The option button has two roles. In view mode it unlocks the fields and puts the keyboard on
     * up ATT; in edit mode it hides the keyboard and tries to save. A save that fails validation
     * returns early and leaves mIsEdit true, so the user stays in edit mode to fix the flagged
     * field.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.option:
                    if (mIsEdit) {
                        hideSoftKeyBoard();
                        updateDeviceParam();
                    } else {
                        mIsEdit = true;
                        updateOptionView();
                        setEnable(mIsEdit);
                        // Up ATT gets focus first because it is the first field that
                        // updateDeviceParam checks.
                        showSoftKeyBoard(mUpAtt);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the six commands that carry no payload. The write commands are rebuilt on each save
     * in updateDeviceParam because they carry the field values.
     */
    private void initCommand() {
        mModuleOpenCommand = Command.hexStringToBytes(Command
                .getModuleOpenCommand());
        mModuleCloseCommand = Command.hexStringToBytes(Command
                .getModuleCloseCommand());
        mModuleReadUpDownATTCommand = Command
                .hexStringToBytes(Command.getModuleUpDownATTCommand());
        mModuleReadWorkBandOneCommand = Command
                .hexStringToBytes(Command.getModuleWorkBandOneCommand());
        mModuleReadWorkBandTwoCommand = Command
                .hexStringToBytes(Command.getModuleWorkBandTwoCommand());
        mModuleReadCHCommand = Command.hexStringToBytes(Command
                .getModuleCHCommand());
    }

    private void initTopView() {
        mBack.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBack.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Converts 10 into pixels by screen density; for example, a density of 2.0 gives 10 × 2.0
        // = 20 pixels on each side.
        int padding = (int) (10 * UIKit.getScreenDensity());
        mBack.setPadding(padding, padding, padding, padding);
        mTitle.setText(R.string.main_param);
        mOption.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mOption.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Removes any drawables so the button shows only the text and color that updateOptionView
        // sets.
        mOption.setCompoundDrawables(null, null, null, null);
        mOption.setOnClickListener(mOnClickListener);
        // Shows the initial Modify state, since mIsEdit starts false.
        updateOptionView();
    }

    /**
     * Checks the twelve text fields in screen order and stops at the first empty or out-of-range
     * one, with a toast and the keyboard on that field. Once all pass, it encodes the values into
     * four write commands and sends only the first. Spinners need no check because they can hold
     * only listed choices. A NumberFormatException that still gets through is caught and only
     * printed, and edit mode stays on.
     */
    private void updateDeviceParam() {
        try {
            //Upstream ATT
            String str = mUpAtt.getEditableText().toString();
            // Empty input needs its own toast, because judgeAttValue returns false for an empty
            // string without showing any message.
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(this, R.string.warn_up_att_empty, Toast.LENGTH_SHORT).show();
                showSoftKeyBoard(mUpAtt);
                return;
            }

            // Accepts 0 to 31 inclusive; for example, 31 passes and 31.5 fails with the
            // warn_up_att toast.
            if (!judgeAttValue(str, R.string.warn_up_att)) {
                showSoftKeyBoard(mUpAtt);
                return;
            }

            //Down link ATT
            str = mDownAtt.getEditableText().toString();
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(this, R.string.warn_down_att_empty, Toast.LENGTH_SHORT).show();
                showSoftKeyBoard(mDownAtt);
                return;
            }

            if (!judgeAttValue(str, R.string.warn_down_att)) {
                showSoftKeyBoard(mDownAtt);
                return;
            }

            //Working Frequency 1
            str = mOneCH1.getEditableText().toString();
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(this, R.string.warn_one_ch1_empty, Toast.LENGTH_SHORT).show();
                showSoftKeyBoard(mOneCH1);
                return;
            }

            // Unlike the typing check, the save check rejects values under 100 as well as over
            // 3000; for example, 99.9 is refused here, although it was allowed while typing.
            if (!judgeSaveCHValue(str, R.string.warn_one_ch1)) {
                showSoftKeyBoard(mOneCH1);
                return;
            }

            //Working Frequency 2
            str = mOneCH2.getEditableText().toString();
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(this, R.string.warn_one_ch2_empty, Toast.LENGTH_SHORT).show();
                showSoftKeyBoard(mOneCH2);
                return;
            }

            if (!judgeSaveCHValue(str, R.string.warn_one_ch2)) {
                showSoftKeyBoard(mOneCH2);
                return;
            }

            //Working Frequency 3
            str = mOneCH3.getEditableText().toString();
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(this, R.string.warn_one_ch3_empty, Toast.LENGTH_SHORT).show();
                showSoftKeyBoard(mOneCH3);
                return;
            }

            if (!judgeSaveCHValue(str, R.string.warn_one_ch3)) {
                showSoftKeyBoard(mOneCH3);
                return;
            }

            //Working Frequency 4
            str = mOneCH4.getEditableText().toString();
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(this, R.string.warn_one_ch4_empty, Toast.LENGTH_SHORT).show();
                showSoftKeyBoard(mOneCH4);
                return;
            }

            if (!judgeSaveCHValue(str, R.string.warn_one_ch4)) {
                showSoftKeyBoard(mOneCH4);
                return;
            }

            //Working Frequency 5
            str = mOneCH5.getEditableText().toString();
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(this, R.string.warn_one_ch5_empty, Toast.LENGTH_SHORT).show();
                showSoftKeyBoard(mOneCH5);
                return;
            }

            if (!judgeSaveCHValue(str, R.string.warn_one_ch5)) {
                showSoftKeyBoard(mOneCH5);
                return;
            }

            //Working Frequency 1
            str = mTwoCH1.getEditableText().toString();
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(this, R.string.warn_two_ch1_empty, Toast.LENGTH_SHORT).show();
                showSoftKeyBoard(mTwoCH1);
                return;
            }

            if (!judgeSaveCHValue(str, R.string.warn_two_ch1)) {
                showSoftKeyBoard(mTwoCH1);
                return;
            }

            //Working Frequency 2
            str = mTwoCH2.getEditableText().toString();
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(this, R.string.warn_two_ch2_empty, Toast.LENGTH_SHORT).show();
                showSoftKeyBoard(mTwoCH2);
                return;
            }

            if (!judgeSaveCHValue(str, R.string.warn_two_ch2)) {
                showSoftKeyBoard(mTwoCH2);
                return;

            }

            //Working Frequency 3
            str = mTwoCH3.getEditableText().toString();
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(this, R.string.warn_two_ch3_empty, Toast.LENGTH_SHORT).show();
                showSoftKeyBoard(mTwoCH3);
                return;
            }

            if (!judgeSaveCHValue(str, R.string.warn_two_ch3)) {
                showSoftKeyBoard(mTwoCH3);
                return;
            }

            //Working Frequency 4
            str = mTwoCH4.getEditableText().toString();
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(this, R.string.warn_two_ch4_empty, Toast.LENGTH_SHORT).show();
                showSoftKeyBoard(mTwoCH4);
                return;
            }

            if (!judgeSaveCHValue(str, R.string.warn_two_ch4)) {
                showSoftKeyBoard(mTwoCH4);
                return;
            }

            //Working Frequency 5
            str = mTwoCH5.getEditableText().toString();
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(this, R.string.warn_two_ch5_empty, Toast.LENGTH_SHORT).show();
                showSoftKeyBoard(mTwoCH5);
                return;
            }

            if (!judgeSaveCHValue(str, R.string.warn_two_ch5)) {
                showSoftKeyBoard(mTwoCH5);
                return;
            }

            // ATT encoding: each value is multiplied by 16 and cast to short, so 12.5 × 16 = 200.
            // A value that is not a whole number of sixteenths is cut toward zero, so 12.53 × 16 =
            // 200.48 is sent as 200.
            StringBuffer buffer = new StringBuffer();
            short up_att = (short) (Float.parseFloat(mUpAtt.getEditableText().toString()) * 16);
            short down_att = (short) (Float.parseFloat(mDownAtt.getEditableText().toString()) * 16);
            byte[] up_att_byte = Command.short2ByteArray(up_att);
            byte[] down_att_byte = Command.short2ByteArray(down_att);
            // Down ATT bytes go before up ATT bytes, the reverse of the field order on screen.
            buffer.append(Command.bytesToHexString(down_att_byte, down_att_byte.length));
            buffer.append(Command.bytesToHexString(up_att_byte, up_att_byte.length));
            mModuleWriteUpDownATTCommand = Command.hexStringToBytes(Command.getModuleUpDownATTAddCommand(buffer.toString()));

            buffer = new StringBuffer();
            // The band payload is three one-byte hex pieces in the order subframe configuration,
            // time-slot ratio, CP. For example, subframe 2, ratio 1 and normal CP encode 2, then
            // 1, then 0.
            byte one_time_slot_ratio = Byte.parseByte(mOneTimeSlotRatioSpinner.getSelectedItem().toString());
            String str2 = getResources().getString(R.string.normal_cp);
            // CP is 0 when the selected label equals the normal CP text and 1 otherwise, which
            // depends on the labels loaded in initData.
            byte one_cp_select = (byte) (str2.equals(mOneCpSelectSpinner.getSelectedItem().toString()) ? 0 : 1);
            byte one_subframe_configure = Byte.parseByte(mOneSubframeConfigureSpinner.getSelectedItem().toString());
            buffer.append(Command.byteToHexString(one_subframe_configure)).append(Command.byteToHexString(one_time_slot_ratio)).append(Command.byteToHexString(one_cp_select));
            mModuleWriteWorkBandOneCommand = Command.hexStringToBytes(Command.getModuleWorkBandOneAddCommand(buffer.toString()));

            buffer = new StringBuffer();
            byte two_time_slot_ratio = Byte.parseByte(mTwoTimeSlotRatioSpinner.getSelectedItem().toString());
            byte two_cp_select = (byte) (str2.equals(mTwoCpSelectSpinner.getSelectedItem().toString()) ? 0 : 1);
            byte two_subframe_configure = Byte.parseByte(mTwoSubframeConfigureSpinner.getSelectedItem().toString());
            buffer.append(Command.byteToHexString(two_subframe_configure)).append(Command.byteToHexString(two_time_slot_ratio)).append(Command.byteToHexString(two_cp_select));
            mModuleWriteWorkBandTwoCommand = Command.hexStringToBytes(Command.getModuleWorkBandTwoAddCommand(buffer.toString()));

            buffer = new StringBuffer();
            // Each frequency gets 0.001 added, is multiplied by 100 and is cut to int; for
            // example, 1850.5 gives (1850.5 + 0.001) × 100 = 185050.1, sent as 185050. The small
            // offset stops a value whose float form sits just under the typed hundredths from
            // losing one unit in the cast.
            int ch1 = (int) ((Float.parseFloat(mOneCH1.getEditableText().toString()) + 0.001) * 100);
            byte[] ch1_byte = Command.int2ByteArray(ch1);
            int ch2 = (int) ((Float.parseFloat(mOneCH2.getEditableText().toString()) + 0.001) * 100);
            byte[] ch2_byte = Command.int2ByteArray(ch2);
            int ch3 = (int) ((Float.parseFloat(mOneCH3.getEditableText().toString()) + 0.001) * 100);
            byte[] ch3_byte = Command.int2ByteArray(ch3);
            int ch4 = (int) ((Float.parseFloat(mOneCH4.getEditableText().toString()) + 0.001) * 100);
            byte[] ch4_byte = Command.int2ByteArray(ch4);
            int ch5 = (int) ((Float.parseFloat(mOneCH5.getEditableText().toString()) + 0.001) * 100);
            byte[] ch5_byte = Command.int2ByteArray(ch5);

            int two_ch1 = (int) ((Float.parseFloat(mTwoCH1.getEditableText().toString()) + 0.001) * 100);
            byte[] two_ch1_byte = Command.int2ByteArray(two_ch1);
            int two_ch2 = (int) ((Float.parseFloat(mTwoCH2.getEditableText().toString()) + 0.001) * 100);
            byte[] two_ch2_byte = Command.int2ByteArray(two_ch2);
            int two_ch3 = (int) ((Float.parseFloat(mTwoCH3.getEditableText().toString()) + 0.001) * 100);
            byte[] two_ch3_byte = Command.int2ByteArray(two_ch3);
            int two_ch4 = (int) ((Float.parseFloat(mTwoCH4.getEditableText().toString()) + 0.001) * 100);
            byte[] two_ch4_byte = Command.int2ByteArray(two_ch4);
            int two_ch5 = (int) ((Float.parseFloat(mTwoCH5.getEditableText().toString()) + 0.001) * 100);
            byte[] two_ch5_byte = Command.int2ByteArray(two_ch5);
            // The CH payload is the five band-one frequencies followed by the five band-two
            // frequencies, each as its int2ByteArray bytes in hex.
            buffer.append(Command.bytesToHexString(ch1_byte, ch1_byte.length)).append(Command.bytesToHexString(ch2_byte, ch2_byte.length)).append(Command.bytesToHexString(ch3_byte, ch3_byte.length)).append(Command.bytesToHexString(ch4_byte, ch4_byte.length)).append(Command.bytesToHexString(ch5_byte, ch5_byte.length));
            buffer.append(Command.bytesToHexString(two_ch1_byte, two_ch1_byte.length)).append(Command.bytesToHexString(two_ch2_byte, two_ch2_byte.length)).append(Command.bytesToHexString(two_ch3_byte, two_ch3_byte.length)).append(Command.bytesToHexString(two_ch4_byte, two_ch4_byte.length)).append(Command.bytesToHexString(two_ch5_byte, two_ch5_byte.length));
            mModuleWriteCHCommand = Command.hexStringToBytes(Command.getModuleCHAddCommand(buffer.toString()));

            // Only the first write is sent here. mHandler sends the band-one, band-two and CH
            // writes in turn as replies come back, so all four commands must be built before this
            // line.
            BluetoothUtil.getInstance().send(mModuleWriteUpDownATTCommand);

            // Edit mode ends as soon as the first write is sent; it does not wait for the device's
            // reply.
            mIsEdit = false;
            setEnable(mIsEdit);
            updateOptionView();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows Save in red while editing and Modify in the other color otherwise. Call it every time
     * mIsEdit changes so the label matches the mode.
     */
    private void updateOptionView() {
        if (mIsEdit) {
            mOption.setTextColor(Color.RED);
            mOption.setText(R.string.save);
        } else {
            mOption.setTextColor(Color.parseColor("#9EC6F5"));
            mOption.setText(R.string.modify);
        }
    }

    private void initPageView() {
        // Inflates the page, hands it to the inherited setPageView, and then looks up every input
        // inside it. Spinners come first because initSpinnerView needs the lists from initData.
        View pageView = View.inflate(this, R.layout.activity_device_param, null);
        setPageView(pageView);
        initSpinnerView(pageView);
        mUpAtt = (EditText) pageView.findViewById(R.id.up_att);
        mDownAtt = (EditText) pageView.findViewById(R.id.down_att);
        mOneCH1 = (EditText) pageView.findViewById(R.id.one_ch1);
        mOneCH2 = (EditText) pageView.findViewById(R.id.one_ch2);
        mOneCH3 = (EditText) pageView.findViewById(R.id.one_ch3);
        mOneCH4 = (EditText) pageView.findViewById(R.id.one_ch4);
        mOneCH5 = (EditText) pageView.findViewById(R.id.one_ch5);
        mTwoCH1 = (EditText) pageView.findViewById(R.id.two_ch1);
        mTwoCH2 = (EditText) pageView.findViewById(R.id.two_ch2);
        mTwoCH3 = (EditText) pageView.findViewById(R.id.two_ch3);
        mTwoCH4 = (EditText) pageView.findViewById(R.id.two_ch4);
        mTwoCH5 = (EditText) pageView.findViewById(R.id.two_ch5);

        mDeviceSwitch = (CheckBox) pageView.findViewById(R.id.device_switch);
        // Starts checked only when the switch module is SYN_MODULE and timing close is not active.
        // This runs before the listener is attached, so setting the state here sends no command.
        if (DeviceState.SYN_MODULE.equals(DeviceState.getInstance().mSwitchModule)
                && !DeviceState.TIMING_CLOSE.equals(DeviceState.getInstance().mTimingCloseStatus)) {
            mDeviceSwitch.setChecked(true);
        } else {
            mDeviceSwitch.setChecked(false);
        }
        mDeviceSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The watchers are attached before any device value arrives, so text that the read chain
        // sets later also passes through them.
        addTextChange();
        // Fields start locked; the option button unlocks them.
        setEnable(false);
        setFocusListener();
    }

    private void setFocusListener() {
        mUpAtt.setOnFocusChangeListener(mOnFocusChangeListener);
        mDownAtt.setOnFocusChangeListener(mOnFocusChangeListener);
        mOneCH1.setOnFocusChangeListener(mOnFocusChangeListener);
        mOneCH2.setOnFocusChangeListener(mOnFocusChangeListener);
        mOneCH3.setOnFocusChangeListener(mOnFocusChangeListener);
        mOneCH4.setOnFocusChangeListener(mOnFocusChangeListener);
        mOneCH5.setOnFocusChangeListener(mOnFocusChangeListener);
        mTwoCH1.setOnFocusChangeListener(mOnFocusChangeListener);
        mTwoCH2.setOnFocusChangeListener(mOnFocusChangeListener);
        mTwoCH3.setOnFocusChangeListener(mOnFocusChangeListener);
        mTwoCH4.setOnFocusChangeListener(mOnFocusChangeListener);
        mTwoCH5.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    private void initSpinnerView(View view) {
        mOneTimeSlotRatioSpinner = (Spinner) view.findViewById(R.id.time_slot_ratio_spinner);
        mOneCpSelectSpinner = (Spinner) view.findViewById(R.id.cp_select_spinner);
        mOneSubframeConfigureSpinner = (Spinner) view.findViewById(R.id.subframe_configure_spinner);
        ArrayAdapter<String> timeAdapter
                = new ArrayAdapter<String>(this, R.layout.item_time, timeList);
        ArrayAdapter<String> cpAdapter
                = new ArrayAdapter<String>(this, R.layout.item_time, cpList);
        ArrayAdapter<String> subAdapter
                = new ArrayAdapter<String>(this, R.layout.item_time, subList);
        mOneTimeSlotRatioSpinner.setAdapter(timeAdapter);
        mOneCpSelectSpinner.setAdapter(cpAdapter);
        mOneSubframeConfigureSpinner.setAdapter(subAdapter);

        mTwoTimeSlotRatioSpinner = (Spinner) view.findViewById(R.id.two_time_slot_ratio_spinner);
        mTwoCpSelectSpinner = (Spinner) view.findViewById(R.id.two_cp_select_spinner);
        mTwoSubframeConfigureSpinner = (Spinner) view.findViewById(R.id.two_subframe_configure_spinner);
        ArrayAdapter<String> twoTimeAdapter
                = new ArrayAdapter<String>(this, R.layout.item_time, timeList);
        ArrayAdapter<String> twoCpAdapter
                = new ArrayAdapter<String>(this, R.layout.item_time, cpList);
        ArrayAdapter<String> twoSubAdapter
                = new ArrayAdapter<String>(this, R.layout.item_time, subList);
        mTwoTimeSlotRatioSpinner.setAdapter(twoTimeAdapter);
        mTwoCpSelectSpinner.setAdapter(twoCpAdapter);
        mTwoSubframeConfigureSpinner.setAdapter(twoSubAdapter);
    }

    /**
     * When an edit field gains focus, moves the cursor to the end of its text, so typing adds to
     * the current value.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof EditText) {
                if (hasFocus) {
                    ((EditText) v).setSelection(((EditText) v).getEditableText().toString().length());
                }
            }
        }
    };

    /**
     * Copies the ATT strings from DeviceState into the two fields, with an empty field for null.
     * Each setText also runs that field's watcher.
     */
    private void updateUpDownATTView() {
        mUpAtt.setText(DeviceState.getInstance().mUpAtt == null ? NO_MESSAGE
                : DeviceState.getInstance().mUpAtt);
        mDownAtt.setText(DeviceState.getInstance().mDownAtt == null ? NO_MESSAGE
                : DeviceState.getInstance().mDownAtt);
    }

    /**
     * Uses the stored time-slot ratio and subframe strings directly as spinner positions; for
     * example, a stored "4" selects position 4, whose label is "4". A stored value that is null or
     * not a number makes Integer.parseInt throw NumberFormatException here.
     */
    private void updateWorkBandOneView() {
        mOneTimeSlotRatioSpinner.setSelection(Integer.parseInt(DeviceState
                .getInstance().mOneTimeSlotRatio));
        // Any CP value other than DeviceState.NORMAL_CP, including null, selects the second entry.
        if (DeviceState.NORMAL_CP.equals(DeviceState.getInstance().mOneCpSelect)) {
            mOneCpSelectSpinner.setSelection(0);
        } else {
            mOneCpSelectSpinner.setSelection(1);
        }
        mOneSubframeConfigureSpinner.setSelection(Integer.parseInt(DeviceState
                .getInstance().mOneSubframeConfigure));
    }

    /**
     * Same mapping as updateWorkBandOneView, applied to the second band's spinners and DeviceState
     * fields.
     */
    private void updateWorkBandTwoView() {
        mTwoTimeSlotRatioSpinner.setSelection(Integer.parseInt(DeviceState
                .getInstance().mTwoTimeSlotRatio));
        if (DeviceState.NORMAL_CP.equals(DeviceState.getInstance().mTwoCpSelect)) {
            mTwoCpSelectSpinner.setSelection(0);
        } else {
            mTwoCpSelectSpinner.setSelection(1);
        }
        mTwoSubframeConfigureSpinner.setSelection(Integer.parseInt(DeviceState
                .getInstance().mTwoSubframeConfigure));
    }

    /**
     * Fills the ten frequency fields from DeviceState, with an empty field for null. Each setText
     * also passes through that field's watcher.
     */
    private void updateCHView() {
        mOneCH1.setText(DeviceState.getInstance().mOneCH1 == null ? NO_MESSAGE
                : DeviceState.getInstance().mOneCH1);
        mOneCH2.setText(DeviceState.getInstance().mOneCH2 == null ? NO_MESSAGE
                : DeviceState.getInstance().mOneCH2);
        mOneCH3.setText(DeviceState.getInstance().mOneCH3 == null ? NO_MESSAGE
                : DeviceState.getInstance().mOneCH3);
        mOneCH4.setText(DeviceState.getInstance().mOneCH4 == null ? NO_MESSAGE
                : DeviceState.getInstance().mOneCH4);
        mOneCH5.setText(DeviceState.getInstance().mOneCH5 == null ? NO_MESSAGE
                : DeviceState.getInstance().mOneCH5);
        mTwoCH1.setText(DeviceState.getInstance().mTwoCH1 == null ? NO_MESSAGE
                : DeviceState.getInstance().mTwoCH1);
        mTwoCH2.setText(DeviceState.getInstance().mTwoCH2 == null ? NO_MESSAGE
                : DeviceState.getInstance().mTwoCH2);
        mTwoCH3.setText(DeviceState.getInstance().mTwoCH3 == null ? NO_MESSAGE
                : DeviceState.getInstance().mTwoCH3);
        mTwoCH4.setText(DeviceState.getInstance().mTwoCH4 == null ? NO_MESSAGE
                : DeviceState.getInstance().mTwoCH4);
        mTwoCH5.setText(DeviceState.getInstance().mTwoCH5 == null ? NO_MESSAGE
                : DeviceState.getInstance().mTwoCH5);
    }

    /**
     * Set just before mHandler changes the checkbox itself, and cleared by the listener on the
     * next change it sees, so that one change is ignored.
     */
    private boolean isAutoUpdate = false;
    /**
     * While timing close is active, a user change is reverted and a toast is shown. Otherwise
     * checking sends the open command and unchecking sends the close command. The tap does not
     * confirm the state; mHandler later sets the checkbox from DeviceState after the device
     * replies.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isAutoUpdate) {
                isAutoUpdate = false;
                return;
            }
            if (DeviceState.TIMING_CLOSE.equals(DeviceState.getInstance().mTimingCloseStatus)) {
                mDeviceSwitch.setChecked(!isChecked);
                Toast.makeText(DeviceParamActivity.this,
                        R.string.toast_cannot_open_device, Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (isChecked) {
                    BluetoothUtil.getInstance().send(mModuleOpenCommand);
                } else {
                    BluetoothUtil.getInstance().send(mModuleCloseCommand);
                }
            }
        }
    };

    /**
     * Each field gets its own watcher, so a rejected value can be replaced with that field's own
     * stored value from DeviceState.
     */
    private void addTextChange() {
        mUpAtt.addTextChangedListener(mUpAttWacher);
        mDownAtt.addTextChangedListener(mDownAttWacher);
        mOneCH1.addTextChangedListener(mOneCH1Wacher);
        mOneCH2.addTextChangedListener(mOneCH2Wacher);
        mOneCH3.addTextChangedListener(mOneCH3Wacher);
        mOneCH4.addTextChangedListener(mOneCH4Wacher);
        mOneCH5.addTextChangedListener(mOneCH5Wacher);
        mTwoCH1.addTextChangedListener(mTwoCH1Wacher);
        mTwoCH2.addTextChangedListener(mTwoCH2Wacher);
        mTwoCH3.addTextChangedListener(mTwoCH3Wacher);
        mTwoCH4.addTextChangedListener(mTwoCH4Wacher);
        mTwoCH5.addTextChangedListener(mTwoCH5Wacher);
    }

    /**
     * Checks up ATT on every change. Non-empty text outside 0 to 31, or text that cannot be
     * parsed, is replaced by the stored DeviceState value, or by empty text when none is stored.
     * For example, typing 3 and then 35 shows the warning and restores the stored value.
     */
    private TextWatcher mUpAttWacher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Empty text is allowed, so the user can clear the field before typing a new value.
            if (s.length() != 0) {
                if (!judgeAttValue(s.toString(), R.string.warn_up_att)) {
                    mUpAtt.setText(DeviceState.getInstance().mUpAtt == null ? NO_MESSAGE
                            : DeviceState.getInstance().mUpAtt);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as mUpAttWacher for down ATT, restoring DeviceState.mDownAtt on rejection.
     */
    private TextWatcher mDownAttWacher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() != 0) {
                if (!judgeAttValue(s.toString(), R.string.warn_down_att)) {
                    mDownAtt.setText(DeviceState.getInstance().mDownAtt == null ? NO_MESSAGE
                            : DeviceState.getInstance().mDownAtt);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Checks band-one frequency 1 while typing, through judgeCHValue. Values over 3000, or text
     * that cannot be parsed, are replaced by the stored value, while values under 100 only warn.
     * For example, typing 1, 18, 185, 1850 keeps every step.
     */
    private TextWatcher mOneCH1Wacher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() != 0) {
                if (!judgeCHValue(s.toString(), R.string.warn_one_ch1)) {
                    mOneCH1.setText(DeviceState.getInstance().mOneCH1 == null ? NO_MESSAGE
                            : DeviceState.getInstance().mOneCH1);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as mOneCH1Wacher for band-one frequency 2, falling back to DeviceState.mOneCH2.
     */
    private TextWatcher mOneCH2Wacher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() != 0) {
                if (!judgeCHValue(s.toString(), R.string.warn_one_ch2)) {
                    mOneCH2.setText(DeviceState.getInstance().mOneCH2 == null ? NO_MESSAGE
                            : DeviceState.getInstance().mOneCH2);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as mOneCH1Wacher for band-one frequency 3, falling back to DeviceState.mOneCH3.
     */
    private TextWatcher mOneCH3Wacher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() != 0) {
                if (!judgeCHValue(s.toString(), R.string.warn_one_ch3)) {
                    mOneCH3.setText(DeviceState.getInstance().mOneCH3 == null ? NO_MESSAGE
                            : DeviceState.getInstance().mOneCH3);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as mOneCH1Wacher for band-one frequency 4, falling back to DeviceState.mOneCH4.
     */
    private TextWatcher mOneCH4Wacher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() != 0) {
                if (!judgeCHValue(s.toString(), R.string.warn_one_ch4)) {
                    mOneCH4.setText(DeviceState.getInstance().mOneCH4 == null ? NO_MESSAGE
                            : DeviceState.getInstance().mOneCH4);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as mOneCH1Wacher for band-one frequency 5, falling back to DeviceState.mOneCH5.
     */
    private TextWatcher mOneCH5Wacher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() != 0) {
                if (!judgeCHValue(s.toString(), R.string.warn_one_ch5)) {
                    mOneCH5.setText(DeviceState.getInstance().mOneCH5 == null ? NO_MESSAGE
                            : DeviceState.getInstance().mOneCH5);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as mOneCH1Wacher for band-two frequency 1, falling back to DeviceState.mTwoCH1.
     */
    private TextWatcher mTwoCH1Wacher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() != 0) {
                if (!judgeCHValue(s.toString(), R.string.warn_two_ch1)) {
                    mTwoCH1.setText(DeviceState.getInstance().mTwoCH1 == null ? NO_MESSAGE
                            : DeviceState.getInstance().mTwoCH1);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as mOneCH1Wacher for band-two frequency 2, falling back to DeviceState.mTwoCH2.
     */
    private TextWatcher mTwoCH2Wacher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() != 0) {
                if (!judgeCHValue(s.toString(), R.string.warn_two_ch2)) {
                    mTwoCH2.setText(DeviceState.getInstance().mTwoCH2 == null ? NO_MESSAGE
                            : DeviceState.getInstance().mTwoCH2);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as mOneCH1Wacher for band-two frequency 3, falling back to DeviceState.mTwoCH3.
     */
    private TextWatcher mTwoCH3Wacher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() != 0) {
                if (!judgeCHValue(s.toString(), R.string.warn_two_ch3)) {
                    mTwoCH3.setText(DeviceState.getInstance().mTwoCH3 == null ? NO_MESSAGE
                            : DeviceState.getInstance().mTwoCH3);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as mOneCH1Wacher for band-two frequency 4, falling back to DeviceState.mTwoCH4.
     */
    private TextWatcher mTwoCH4Wacher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() != 0) {
                if (!judgeCHValue(s.toString(), R.string.warn_two_ch4)) {
                    mTwoCH4.setText(DeviceState.getInstance().mTwoCH4 == null ? NO_MESSAGE
                            : DeviceState.getInstance().mTwoCH4);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as mOneCH1Wacher for band-two frequency 5, falling back to DeviceState.mTwoCH5.
     */
    private TextWatcher mTwoCH5Wacher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() != 0) {
                if (!judgeCHValue(s.toString(), R.string.warn_two_ch5)) {
                    mTwoCH5.setText(DeviceState.getInstance().mTwoCH5 == null ? NO_MESSAGE
                            : DeviceState.getInstance().mTwoCH5);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Used both while typing and on save. Returns true only for a number from 0 to 31 inclusive.
     * An out-of-range value shows the given warning, while text that cannot be parsed returns
     * false without a toast, so callers must supply their own message for that case.
     */
    private boolean judgeAttValue(String s, int id) {
        boolean ret = false;
        try {
            float att = Float.parseFloat(s);
            if (att < 0 || att > 31) {
                Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
                ret = false;
            } else {
                ret = true;
            }
        } catch (NumberFormatException e) {

        }
        return ret;
    }

    /**
     * Typing check: returns false only for values over 3000 or text that is not a number; for
     * example, "3000" passes and "3000.1" fails with the toast. Values under 100 show the toast
     * but still pass.
     */
    private boolean judgeCHValue(String s, int id) {
        boolean ret = true;
        try {
            float ch = Float.parseFloat(s);
            if (ch < 100) {
                // Too small is only warned about, so that the value can still be typed digit by digit
                Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
            } else if (ch > 3000) {
                Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
                ret = false;
            }
        } catch (NumberFormatException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Save check: returns true only for values from 100 to 3000 inclusive, with the warning shown
     * when either limit is crossed. Text that cannot be parsed fails without a toast;
     * updateDeviceParam's empty-field check supplies the message for empty input.
     */
    private boolean judgeSaveCHValue(String s, int id) {
        boolean ret = false;
        try {
            float ch = Float.parseFloat(s);
            if (ch < 100) {
                Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
            } else if (ch > 3000) {
                Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
            } else {
                ret = true;
            }
        } catch (NumberFormatException e) {

        }
        return ret;
    }

    /**
     * Switches both enabled and focusable-in-touch-mode on the two ATT fields, six spinners and
     * ten frequency fields, so the whole form follows mIsEdit as one unit.
     */
    private void setEnable(boolean enable) {
        mUpAtt.setEnabled(enable);
        mDownAtt.setEnabled(enable);

        mOneTimeSlotRatioSpinner.setEnabled(enable);
        mOneCpSelectSpinner.setEnabled(enable);
        mOneSubframeConfigureSpinner.setEnabled(enable);
        mTwoTimeSlotRatioSpinner.setEnabled(enable);
        mTwoCpSelectSpinner.setEnabled(enable);
        mTwoSubframeConfigureSpinner.setEnabled(enable);
        mOneCH1.setEnabled(enable);
        mOneCH2.setEnabled(enable);
        mOneCH3.setEnabled(enable);
        mOneCH4.setEnabled(enable);
        mOneCH5.setEnabled(enable);
        mTwoCH1.setEnabled(enable);
        mTwoCH2.setEnabled(enable);
        mTwoCH3.setEnabled(enable);
        mTwoCH4.setEnabled(enable);
        mTwoCH5.setEnabled(enable);

        mUpAtt.setFocusableInTouchMode(enable);
        mDownAtt.setFocusableInTouchMode(enable);

        mOneTimeSlotRatioSpinner.setFocusableInTouchMode(enable);
        mOneCpSelectSpinner.setFocusableInTouchMode(enable);
        mOneSubframeConfigureSpinner.setFocusableInTouchMode(enable);
        mTwoTimeSlotRatioSpinner.setFocusableInTouchMode(enable);
        mTwoCpSelectSpinner.setFocusableInTouchMode(enable);
        mTwoSubframeConfigureSpinner.setFocusableInTouchMode(enable);

        mOneCH1.setFocusableInTouchMode(enable);
        mOneCH2.setFocusableInTouchMode(enable);
        mOneCH3.setFocusableInTouchMode(enable);
        mOneCH4.setFocusableInTouchMode(enable);
        mOneCH5.setFocusableInTouchMode(enable);
        mTwoCH1.setFocusableInTouchMode(enable);
        mTwoCH2.setFocusableInTouchMode(enable);
        mTwoCH3.setFocusableInTouchMode(enable);
        mTwoCH4.setFocusableInTouchMode(enable);
        mTwoCH5.setFocusableInTouchMode(enable);
    }
}
