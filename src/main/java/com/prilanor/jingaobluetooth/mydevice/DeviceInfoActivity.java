/*
 * Shows a read-only popup of device values taken from the DeviceState singleton, each followed by
 * a unit suffix. The values are read once in onCreate, through initPageView and then initData, so
 * they do not refresh while the popup is open. The close icon finishes the activity with no exit
 * animation.
 */
package com.prilanor.jingaobluetooth.mydevice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.data.DeviceState;

public class DeviceInfoActivity extends Activity {

    private static final String TAG = DeviceInfoActivity.class.getSimpleName();

    /**
     * Unit suffixes are appended to the raw string values from DeviceState; TEMP is the degree
     * Celsius sign.
     */
    private static final String MHZ = "MHz";
    private static final String DB = "db";
    private static final String DBM = "dBm";
    private static final String TEMP = "\u2103";

    private static final String NO_MESSAGE = "";

    private ImageView mCloseDeviceInfoFloat = null;

    private TextView mChannel = null;
    private TextView mMainSynCode = null;
    private TextView mAssistSynCode = null;
    private TextView mUpInputPower = null;
    private TextView mUpOuputPower = null;
    private TextView mDownInputPower = null;
    private TextView mDownOuputPower = null;
    private TextView mPlus = null;
    private TextView mCurrentTemperature = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_info_poppup);
        initPageView();
        initData();
    }

    private void initPageView() {
        mChannel = (TextView) findViewById(R.id.channel);
        mMainSynCode = (TextView) findViewById(R.id.main_syn_code);
        mAssistSynCode = (TextView) findViewById(R.id.assist_syn_code);
        mUpInputPower = (TextView) findViewById(R.id.up_input_power);
        mUpOuputPower = (TextView) findViewById(R.id.up_ouput_power);
        mDownInputPower = (TextView) findViewById(R.id.down_input_power);
        mDownOuputPower = (TextView) findViewById(R.id.down_ouput_power);
        mPlus = (TextView) findViewById(R.id.plus);
        mCurrentTemperature = (TextView) findViewById(R.id.current_temp);

        mCloseDeviceInfoFloat = (ImageView) findViewById(R.id.close_device_info_float);
        mCloseDeviceInfoFloat.setOnClickListener(mOnClickListener);
    }

    /**
     * Null values are handled in two ways. Channel and both sync codes show empty text, while the
     * power, mPlus and temperature fields still show their unit alone. For example, a null
     * mUpInputPower shows "dBm" and "12" shows "12dBm".
     */
    private void initData() {
        mChannel.setText(DeviceState.getInstance().mChannel == null ? "" : DeviceState.getInstance().mChannel + MHZ);
        mMainSynCode.setText(DeviceState.getInstance().mMainSynCode == null ? "" : DeviceState.getInstance().mMainSynCode);
        mAssistSynCode.setText(DeviceState.getInstance().mAssistSynCode == null ? "" : DeviceState.getInstance().mAssistSynCode);
        mUpInputPower.setText(DeviceState.getInstance().mUpInputPower == null ? DBM : DeviceState.getInstance().mUpInputPower + DBM);
        mUpOuputPower.setText(DeviceState.getInstance().mUpOuputPower == null ? DBM : DeviceState.getInstance().mUpOuputPower + DBM);
        mDownInputPower.setText(DeviceState.getInstance().mDownInputPower == null ? DBM : DeviceState.getInstance().mDownInputPower + DBM);
        mDownOuputPower.setText(DeviceState.getInstance().mDownOuputPower == null ? DBM : DeviceState.getInstance().mDownOuputPower + DBM);
        mPlus.setText(DeviceState.getInstance().mPlus == null ? DB : DeviceState.getInstance().mPlus + DB);
        mCurrentTemperature.setText(DeviceState.getInstance().mCurrentTemperature == null ? TEMP : DeviceState.getInstance().mCurrentTemperature + TEMP);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_device_info_float:
                    finish();
                    // Passing 0 for both animations after finish makes the popup disappear at once
                    // instead of playing the default exit transition.
                    overridePendingTransition(0, 0);
                    break;
                default:
                    break;
            }
        }
    };
}
