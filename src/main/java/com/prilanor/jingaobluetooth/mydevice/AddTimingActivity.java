/*
 * Edits one timed range in DeviceState's time list: a "position" extra of -1 adds a range, and any
 * other value edits the entry at that index. Rows and popup buttons all go through one click
 * listener, which writes picked times into mStartTime and mEndTime as "HH:mm" strings. Confirming
 * first validates the range against the other entries. It then rebuilds the whole mTime hex string
 * with this range in its slot and sends it over Bluetooth. A data receiver registered just before
 * sending turns the reply into a success or fail message for mHandler, which unregisters it, shows
 * a toast and closes the screen on success. Deleting sends the same command with the slots
 * shifted.
 */
package com.prilanor.jingaobluetooth.mydevice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.base.BaseActivity;
import com.prilanor.jingaobluetooth.data.DeviceState;
import com.prilanor.jingaobluetooth.data.DeviceTimeData;
import com.prilanor.jingaobluetooth.net.BluetoothUtil;
import com.prilanor.jingaobluetooth.util.Command;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddTimingActivity extends BaseActivity {

    private static final String TAG = AddTimingActivity.class.getSimpleName();
    private static final int WHAT_MODULE_TIME_SUCCESS = 0;
    private static final int WHAT_MODULE_TIME_FAIL = 1;
    private LinearLayout mStartTimeLayout = null;
    private LinearLayout mEndTimeLayout = null;
    private TextView mStartTimeView = null;
    private TextView mEndTimeView = null;
    private Button mAddConfirm = null;
    private PopupWindow mTimePopupWindow = null;
    private TimePicker mTimePicker = null;
    private ImageView mConfirm = null;
    private ImageView mCancel = null;
    /**
     * -1 means add mode. Any other value is the index of the edited entry in the time list; the
     * conflict checks skip that index, and addTime replaces that slot in mTime.
     */
    private int mPosition = -1;
    private String mStartTime = null;
    private String mEndTime = null;
    /**
     * Set by the start or end row click before the picker opens, so setTime and judgeTime know
     * which field the picked value belongs to.
     */
    private boolean isStartTime = false;
    /**
     * Only chooses between delete and update wording in the reply toasts. The delete dialog sets
     * it to true and addTime sets it to false.
     */
    private boolean isDelete = false;
    /**
     * The builder is kept and shown again on later delete taps, so the dialog is only configured
     * once.
     */
    private AlertDialog.Builder mAlertDialog = null;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_time_layout:
                    isStartTime = true;
                    showTimePicker(v);
                    break;
                case R.id.end_time_layout:
                    isStartTime = false;
                    showTimePicker(v);
                    break;
                case R.id.add_confirm:
                    // confirmJudge returns true when it rejects the input, after showing its own
                    // toast, so addTime runs only when every check passes.
                    if (!confirmJudge()) {
                        addTime();
                    }
                    break;
                case R.id.option:
                    showAlertDialog();
                    break;
                case R.id.cancel:
                    if (mTimePopupWindow != null) {
                        mTimePopupWindow.dismiss();
                    }
                    break;
                case R.id.confirm:
                    setTime();
                    break;
            }
        }
    };
    private BluetoothIBridgeAdapter.DataReceiver mDataReceiver = new BluetoothIBridgeAdapter.DataReceiver() {
        @Override
        public void onDataReceived(BluetoothIBridgeDevice bluetoothIBridgeDevice, byte[] bytes, int length) {
            updateModuleTimingStatus(bytes, length);
        }
    };
    /**
     * Receives the result posted by updateModuleTimingStatus and does all UI work for it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Either outcome ends the wait for a reply, so the receiver is removed first. On
            // failure the screen stays open, and a new send registers the receiver again.
            BluetoothUtil.getInstance().removeDataReceiver(mDataReceiver);
            switch (msg.what) {
                case WHAT_MODULE_TIME_SUCCESS:
                    // Add mode always uses the add text; otherwise isDelete picks between delete
                    // and update.
                    Toast.makeText(AddTimingActivity.this, mPosition == -1 ? R.string.add_success : isDelete ? R.string.delete_success : R.string.update_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case WHAT_MODULE_TIME_FAIL:
                    Toast.makeText(AddTimingActivity.this, mPosition == -1 ? R.string.add_fail : isDelete ? R.string.delete_fail : R.string.update_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the value stays -1, which selects add mode with the default range
        // below.
        mPosition = getIntent().getIntExtra("position", -1);
        if (mPosition != -1) {
            mStartTime = DeviceState.getInstance().getDeviceTimeDataList().get(mPosition).getStartTime();
            mEndTime = DeviceState.getInstance().getDeviceTimeDataList().get(mPosition).getEndTime();
        } else {
            mStartTime = "12:00";
            mEndTime = "23:00";
        }
        initTopView();
        initPageView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reply still pending when the screen closes must not reach it.
        BluetoothUtil.getInstance().removeDataReceiver(mDataReceiver);
    }

    private void initTopView() {
        mBack.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mBack.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mOption.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mOption.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // In add mode the option button is hidden. In edit mode it becomes a text "delete" button,
        // and its click reaches the listener's option case, which opens the confirm dialog.
        if (mPosition == -1) {
            mTitle.setText(R.string.add_timing_switch);
            mOption.setBackgroundResource(0);
            mOption.setVisibility(View.GONE);
        } else {
            mTitle.setText(R.string.update_timing_switch);
            mOption.setCompoundDrawables(null, null, null, null);
            mOption.setText(R.string.delete);
            mOption.setOnClickListener(mOnClickListener);
        }
    }

    private void initPageView() {
        setPageView(R.layout.activity_add_device_time);
        mStartTimeLayout = (LinearLayout) findViewById(R.id.start_time_layout);
        mEndTimeLayout = (LinearLayout) findViewById(R.id.end_time_layout);
        mStartTimeView = (TextView) findViewById(R.id.start_time);
        mEndTimeView = (TextView) findViewById(R.id.end_time);
        mAddConfirm = (Button) findViewById(R.id.add_confirm);
        if (mPosition == -1) {
            mAddConfirm.setText(R.string.add_device_time);
        } else {
            mAddConfirm.setText(R.string.update_device_time);
        }

        mStartTimeView.setText(mStartTime);
        mEndTimeView.setText(mEndTime);
        mStartTimeLayout.setOnClickListener(mOnClickListener);
        mEndTimeLayout.setOnClickListener(mOnClickListener);
        mAddConfirm.setOnClickListener(mOnClickListener);
    }

    /**
     * Built on the first showTimePicker call only. The popup's cancel and confirm images use the
     * same listener as the page.
     */
    private void initPopupWindow() {
        View popupView = View.inflate(this, R.layout.time_poppup, null);
        mTimePicker = (TimePicker) popupView.findViewById(R.id.time_picker);
        // 24-hour mode keeps picker hours in 0 to 23, matching the "HH" part of the strings that
        // compareTime parses.
        mTimePicker.setIs24HourView(true);
        mCancel = (ImageView) popupView.findViewById(R.id.cancel);
        mConfirm = (ImageView) popupView.findViewById(R.id.confirm);
        mCancel.setOnClickListener(mOnClickListener);
        mConfirm.setOnClickListener(mOnClickListener);
        mTimePopupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ColorDrawable drawable = new ColorDrawable(Color.parseColor("#0FFFFFFF"));
        mTimePopupWindow.setBackgroundDrawable(drawable);
    }

    /**
     * Stores the picked value without validation; the checks run later in confirmJudge.
     * Zero-padding keeps the fixed five-character form that addTime slices, e.g. hour 9 and minute
     * 5 give "09:05".
     */
    private void setTime() {
        Integer hour = mTimePicker.getCurrentHour();
        Integer minute = mTimePicker.getCurrentMinute();
        mTimePopupWindow.dismiss();
        StringBuffer time = new StringBuffer();
        if (hour < 10) {
            time.append("0" + hour);
        } else {
            time.append(hour);
        }
        time.append(":");
        if (minute < 10) {
            time.append("0" + minute);
        } else {
            time.append(minute);
        }
        if (isStartTime) {
            mStartTime = time.toString();
            mStartTimeView.setText(mStartTime);
        } else {
            mEndTime = time.toString();
            mEndTimeView.setText(mEndTime);
        }
    }

    /**
     * Formats the picked value like setTime, but accepts it only if start stays before end and the
     * value does not collide with other entries. Otherwise the field keeps its old value and a
     * toast gives the reason.
     */
    private void judgeTime() {
        if (mTimePopupWindow != null) {
            Integer hour = mTimePicker.getCurrentHour();
            Integer minute = mTimePicker.getCurrentMinute();
            mTimePopupWindow.dismiss();
            StringBuffer time = new StringBuffer();
            if (hour < 10) {
                time.append("0" + hour);
            } else {
                time.append(hour);
            }
            time.append(":");
            if (minute < 10) {
                time.append("0" + minute);
            } else {
                time.append(minute);
            }
            if (isStartTime) {
                if (compareTime(time.toString(), mEndTime)) {
                    if (!isTimeConflictSimple(time.toString())) {
                        if (!isTimeConflictDouble(time.toString(), mEndTime)) {
                            mStartTime = time.toString();
                            mStartTimeView.setText(mStartTime);
                        } else {
                            Toast.makeText(AddTimingActivity.this, R.string.toast_time_overlap, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddTimingActivity.this, R.string.toast_start_conflict_have, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddTimingActivity.this, R.string.toast_start_more_than_end, Toast.LENGTH_SHORT).show();
                }
            } else {
                // For the end side the new value is compared with the current start, so the order
                // of arguments is flipped compared with the start branch.
                if (compareTime(mStartTime, time.toString())) {
                    if (!isTimeConflictSimple(time.toString())) {
                        if (!isTimeConflictDouble(mStartTime, time.toString())) {
                            mEndTime = time.toString();
                            mEndTimeView.setText(mEndTime);
                        } else {
                            Toast.makeText(AddTimingActivity.this, R.string.toast_time_overlap, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddTimingActivity.this, R.string.toast_end_conflict_have, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddTimingActivity.this, R.string.toast_end_less_than_start, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Stops at the first failed check, so only one toast shows. The order is: start before end,
     * start outside other ranges, end outside other ranges, no other range enclosed, and something
     * changed.
     */
    private boolean confirmJudge() {
        if (!compareTime(mStartTime, mEndTime)) {
            Toast.makeText(AddTimingActivity.this, R.string.toast_start_more_than_end, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (isTimeConflictSimple(mStartTime)) {
            Toast.makeText(AddTimingActivity.this, R.string.toast_start_conflict_have, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (isTimeConflictSimple(mEndTime)) {
            Toast.makeText(AddTimingActivity.this, R.string.toast_end_conflict_have, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (isTimeConflictDouble(mStartTime, mEndTime)) {
            Toast.makeText(AddTimingActivity.this, R.string.toast_time_overlap, Toast.LENGTH_SHORT).show();
            return true;
        }
        // Checked last, so an unchanged edit is only reported once the range itself is valid.
        if (!isTimeChanged()) {
            Toast.makeText(AddTimingActivity.this, R.string.toast_time_no_change, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void showTimePicker(View parent) {
        if (mTimePopupWindow == null) {
            initPopupWindow();
        }
        // The parent view only supplies the window to attach to; the picker always appears at the
        // bottom of the screen.
        mTimePopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        mTimePopupWindow.setOutsideTouchable(true);
        mTimePopupWindow.setFocusable(true);
        // Applies the outside-touch and focus flags, which are set after the popup is already
        // showing.
        mTimePopupWindow.update();
    }

    /**
     * Returns true only when start is strictly earlier, so equal times give false and a
     * zero-length range is rejected. For example, "12:00" against "23:00" gives true and "23:00"
     * against "12:00" gives false. An unparsable string also yields false.
     */
    private boolean compareTime(String startTime, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            Date start = format.parse(startTime);
            Date end = format.parse(endTime);
            if (start.getTime() < end.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isTimeConflictSimple(String time) {
        int size = DeviceState.getInstance().getDeviceTimeDataList().size();
        for (int i = 0; i < size; i++) {
            // The entry being edited is skipped, so its old range cannot conflict with its new
            // values.
            if (i != mPosition) {
                DeviceTimeData timeData = DeviceState.getInstance().getDeviceTimeDataList().get(i);
                // conflict when the time lies within another entry's range, bounds included
                if (compareTime(time, timeData.getStartTime()) || compareTime(timeData.getEndTime(), time)) {

                } else {
                    // Reached when the time is neither before the other start nor after its end.
                    // For example, 12:00 against 10:00–12:00 gives false on both tests, so
                    // touching a bound counts as a conflict.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Catches a new range that strictly encloses another entry, which the endpoint checks miss.
     * For example, 08:00–20:00 around 10:00–12:00 has neither end inside the other range but gives
     * true here.
     */
    private boolean isTimeConflictDouble(String startTime, String endTime) {
        int size = DeviceState.getInstance().getDeviceTimeDataList().size();
        for (int i = 0; i < size; i++) {
            if (i != mPosition) {
                DeviceTimeData timeData = DeviceState.getInstance().getDeviceTimeDataList().get(i);
                if (compareTime(startTime, timeData.getStartTime()) && compareTime(timeData.getEndTime(), endTime)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Add mode always counts as a change.
     */
    private boolean isTimeChanged() {
        if (mPosition != -1) {
            DeviceTimeData timeData = DeviceState.getInstance().getDeviceTimeDataList().get(mPosition);
            if (mStartTime.equals(timeData.getStartTime()) && mEndTime.equals(timeData.getEndTime())) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    private void addTime() {
        StringBuffer timeData = new StringBuffer();
        // "3a" is the ':' separator between hours and minutes
        String start = Command.int2hexString(mStartTime.substring(0, 1)) + Command.int2hexString(mStartTime.substring(1, 2))
                + "3a" + Command.int2hexString(mStartTime.substring(3, 4)) + Command.int2hexString(mStartTime.substring(4, 5));
        // Only characters 0, 1, 3 and 4 are read, so the five-character "HH:mm" form is required.
        // The colon at index 2 is replaced by the fixed separator.
        String end = Command.int2hexString(mEndTime.substring(0, 1)) + Command.int2hexString(mEndTime.substring(1, 2))
                + "3a" + Command.int2hexString(mEndTime.substring(3, 4)) + Command.int2hexString(mEndTime.substring(4, 5));
        // mTime holds three slots of 20 hex characters each
        if (mPosition == -1) {
            // A new range goes into the slot numbered by the current entry count, so entries stay
            // packed from slot 0. With one entry, characters 0–20 are kept, the new range fills
            // 20–40, and 40–60 is kept.
            int size = DeviceState.getInstance().getDeviceTimeDataList().size();
            switch (size) {
                case 0:
                    timeData.append(start).append(end).append(DeviceState.getInstance().mTime.substring(20, 60));
                    break;
                case 1:
                    timeData.append(DeviceState.getInstance().mTime.substring(0, 20)).append(start).append(end).append(DeviceState.getInstance().mTime.substring(40, 60));
                    break;
                case 2:
                    timeData.append(DeviceState.getInstance().mTime.substring(0, 40)).append(start).append(end);
                    break;
            }
        } else {
            // An edit replaces only the slot at mPosition and keeps the other two slots as they
            // are.
            switch (mPosition) {
                case 0:
                    timeData.append(start).append(end).append(DeviceState.getInstance().mTime.substring(20, 60));
                    break;
                case 1:
                    timeData.append(DeviceState.getInstance().mTime.substring(0, 20)).append(start).append(end).append(DeviceState.getInstance().mTime.substring(40, 60));
                    break;
                case 2:
                    timeData.append(DeviceState.getInstance().mTime.substring(0, 40)).append(start).append(end);
                    break;
            }
        }

        // The receiver is registered before sending so the reply cannot arrive unhandled; a save
        // after a failed delete reports as an update again.
        isDelete = false;
        BluetoothUtil.getInstance().addDataReceiver(mDataReceiver);
        // The full three-slot string is sent each time, not just the changed slot.
        BluetoothUtil.getInstance().send(Command.hexStringToBytes(Command.getModuleTimingAddCommand(timeData.toString())));
    }

    /**
     * Called for every incoming packet while the receiver is registered. A packet that is not a
     * valid timing-switch write reply is ignored and leaves the receiver registered. A success
     * reply is passed to Command.parseModuleTimeStatus before the success message is posted.
     */
    private synchronized void updateModuleTimingStatus(byte[] bytes, int length) {
        String data = Command.bytesToHexString(bytes, length);
        if (Command.isCommandAvailable(data)) {
            Command.CommandIndex index = Command.getCommandIndex(data);
            if (index == Command.CommandIndex.ModuleTimingSwitchWrite) {
                if (Command.isSuccessModuleTimeWriteCommand(data, length)) {
                    Command.parseModuleTimeStatus(data);
                    mHandler.sendEmptyMessage(WHAT_MODULE_TIME_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(WHAT_MODULE_TIME_FAIL);
                }
            }
        }
    }

    private void showAlertDialog() {
        if (mAlertDialog == null) {
            initAlertDialog();
        }
        mAlertDialog.show();
    }

    private void initAlertDialog() {
        mAlertDialog = new AlertDialog.Builder(this);
        // Not cancelable, so only the two buttons close the dialog; cancel does nothing else.
        mAlertDialog.setMessage(R.string.confirm_delete_timing_switch).setCancelable(false);
        mAlertDialog.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer timeData = new StringBuffer();
                // Both cleared times are built from the digit "0", so the freed last slot is
                // written as two zero times.
                String start = Command.int2hexString("0") + Command.int2hexString("0")
                        + "3a" + Command.int2hexString("0") + Command.int2hexString("0");
                String end = Command.int2hexString("0") + Command.int2hexString("0")
                        + "3a" + Command.int2hexString("0") + Command.int2hexString("0");
                // the remaining slots move forward and the last slot is cleared
                switch (mPosition) {
                    // Deleting slot 0 moves slots 1 and 2 into slots 0 and 1 and clears slot 2.
                    // Deleting slot 2 only clears it.
                    case 0:
                        timeData.append(DeviceState.getInstance().mTime.substring(20, 60)).append(start).append(end);
                        break;
                    case 1:
                        timeData.append(DeviceState.getInstance().mTime.substring(0, 20)).append(DeviceState.getInstance().mTime.substring(40, 60)).append(start).append(end);
                        break;
                    case 2:
                        timeData.append(DeviceState.getInstance().mTime.substring(0, 40)).append(start).append(end);
                        break;
                }

                // Set before sending, so the reply toast uses delete wording.
                isDelete = true;
                BluetoothUtil.getInstance().addDataReceiver(mDataReceiver);
                BluetoothUtil.getInstance().send(Command.hexStringToBytes(Command.getModuleTimingAddCommand(timeData.toString())));
            }
        }).create();
    }

}
