/*
 * Shows a floating panel with the downlink input power stored in DeviceState, written as a label,
 * the value and "dBm". Tapping the close image ends the activity without a transition animation.
 */
package com.prilanor.jingaobluetooth.mydevice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.data.DeviceState;

public class AntennaInfoActivity extends Activity {

    private static final String DBM = "dBm";
    private static final String TAG = AntennaInfoActivity.class.getSimpleName();
    private TextView mAntennaFrequency = null;
    private ImageView mCloseAntennaInfoFloat = null;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.close_antenna_info_float:
                    finish();
                    // Passing 0 for both animations closes the panel at once, with no exit
                    // transition.
                    overridePendingTransition(0, 0);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antenna_info_poppup);
        initPageView();
    }

    private void initPageView() {
        mAntennaFrequency = (TextView) findViewById(R.id.antenna_frequency);
        mCloseAntennaInfoFloat = (ImageView) findViewById(R.id.close_antenna_info_float);

        String filedStrength = getResources().getString(R.string.rssi);
        // A null power value is shown as "0", so the text never reads "null".
        mAntennaFrequency.setText(filedStrength + (DeviceState.getInstance().mDownInputPower == null ? "0" : DeviceState.getInstance().mDownInputPower) + DBM);
        mCloseAntennaInfoFloat.setOnClickListener(mOnClickListener);
    }

}
