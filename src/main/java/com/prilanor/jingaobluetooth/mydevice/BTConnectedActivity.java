/*
 * Presents three tabs as fragments in one container (R.id.content) and swaps them by hiding every
 * existing fragment, then showing the chosen one or adding it on first use under tag "0", "1" or
 * "2". The same tags let onCreate pick up fragments the system restored, so they are not added
 * twice. The tab icons are all reset to their plain images before the selected one gets its
 * checked image. The back key needs a second press within
 * AppContext.TIME_GAP_FOR_PRESS_BACKKEY_EXIT_APP; the exit path detaches the fragments,
 * disconnects Bluetooth, clears DeviceState and finishes.
 */
package com.prilanor.jingaobluetooth.mydevice;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.data.DeviceState;
import com.prilanor.jingaobluetooth.net.BluetoothUtil;
import com.prilanor.jingaobluetooth.setting.SettingFragment;
import com.prilanor.jingaobluetooth.util.AppContext;

public class BTConnectedActivity extends Activity implements View.OnClickListener {

    private static final String TAG = BTConnectedActivity.class.getSimpleName();

    /**
     * Each fragment is null until it is recovered by tag in onCreate or created in
     * setTabSelection; null means it is not in the container yet.
     */
    private MyDeviceFragment mMyDeviceFragment = null;
    private TimingSwitchFragment mTimingSwitchFragment = null;
    private SettingFragment mSettingFragment = null;

    private View mMyDeviceLayout = null;
    private View mTimingSwitchLayout = null;
    private View mSettingLayout = null;

    private ImageView mMyDeviceImage = null;
    private ImageView mTimingSwitchImage = null;
    private ImageView mSettingImage = null;

    private FragmentManager mFragmentManager = null;

    private Toast mToast = null;

    /**
     * -1 means no first back press is pending; otherwise this holds the currentTimeMillis of the
     * first press.
     */
    private long mLastPressBackKeyTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_connected);
        initPageView();
        mFragmentManager = getFragmentManager();
        // 重建时取回系统已恢复的Fragment，不再重复添加
        mMyDeviceFragment = (MyDeviceFragment) mFragmentManager.findFragmentByTag("0");
        mTimingSwitchFragment = (TimingSwitchFragment) mFragmentManager.findFragmentByTag("1");
        mSettingFragment = (SettingFragment) mFragmentManager.findFragmentByTag("2");
        // 第一次启动时选中第0个tab
        setTabSelection(0);
    }

    private void initPageView() {

        mMyDeviceLayout = findViewById(R.id.my_device_layout);
        mTimingSwitchLayout = findViewById(R.id.timing_switch_layout);
        mSettingLayout = findViewById(R.id.setting_layout);

        mMyDeviceImage = (ImageView) findViewById(R.id.my_device_image);
        mTimingSwitchImage = (ImageView) findViewById(R.id.timing_switch_image);
        mSettingImage = (ImageView) findViewById(R.id.setting_image);

        // All three layouts share onClick, which maps the view id to tab index 0, 1 or 2.
        mMyDeviceLayout.setOnClickListener(this);
        mTimingSwitchLayout.setOnClickListener(this);
        mSettingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_device_layout:
                setTabSelection(0);
                break;
            case R.id.timing_switch_layout:
                setTabSelection(1);
                break;
            case R.id.setting_layout:
                setTabSelection(2);
                break;
            default:
                break;
        }
    }

    /**
     * Icon changes and fragment visibility go through a single transaction, so only the chosen
     * fragment ends up visible. An index outside 0 to 2 still clears the icons and hides every
     * fragment, which leaves the content area empty.
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:
                // 当点击了我的设备tab时，改变控件的图片
                mMyDeviceImage.setImageResource(R.drawable.radio_icon1_check);
                if (mMyDeviceFragment == null) {
                    // 如果MyDeviceFragment为空，则创建一个并添加到界面上
                    mMyDeviceFragment = new MyDeviceFragment();
                    transaction.add(R.id.content, mMyDeviceFragment, "0");
                } else {
                    // 如果MyDeviceFragment不为空，则直接将它显示出来
                    transaction.show(mMyDeviceFragment);
                }
                break;
            case 1:
                // 当点击了定时开关tab时，改变控件的图片
                mTimingSwitchImage.setImageResource(R.drawable.radio_icon2_check);
                if (mTimingSwitchFragment == null) {
                    // 如果TimingSwitchFragment为空，则创建一个并添加到界面上
                    mTimingSwitchFragment = new TimingSwitchFragment();
                    transaction.add(R.id.content, mTimingSwitchFragment, "1");
                } else {
                    // 如果TimingSwitchFragment不为空，则直接将它显示出来
                    transaction.show(mTimingSwitchFragment);
                    // Showing a hidden fragment does not run its onResume, so it is called here to
                    // resend the time calibration command each time this tab is shown again. The
                    // first showing reaches onResume through the normal lifecycle instead.
                    mTimingSwitchFragment.onResume();
                }
                break;
            case 2:
                // 当点击了设置tab时，改变控件的图片
                mSettingImage.setImageResource(R.drawable.radio_icon3_check);
                if (mSettingFragment == null) {
                    // 如果SettingFragment为空，则创建一个并添加到界面上
                    mSettingFragment = new SettingFragment();
                    transaction.add(R.id.content, mSettingFragment, "2");
                } else {
                    // 如果SettingFragment不为空，则直接将它显示出来
                    transaction.show(mSettingFragment);
                }
                break;

            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Resets all three icons so that setTabSelection only has to set the checked image of the new
     * tab.
     */
    private void clearSelection() {
        mMyDeviceImage.setImageResource(R.drawable.radio_icon1);
        mTimingSwitchImage.setImageResource(R.drawable.radio_icon2);
        mSettingImage.setImageResource(R.drawable.radio_icon3);
    }

    /**
     * Fragments still null have never been added, so there is nothing to hide for them.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mMyDeviceFragment != null) {
            transaction.hide(mMyDeviceFragment);
        }
        if (mTimingSwitchFragment != null) {
            transaction.hide(mTimingSwitchFragment);
        }
        if (mSettingFragment != null) {
            transaction.hide(mSettingFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // Example with a gap G: a first press at t=1000 finds -1, stores 1000 and shows the toast.
        // A press before 1000+G exits. A press after 1000+G resets the field to -1 and counts as a
        // new first press.
        long curPressBackKeyTime = System.currentTimeMillis();
        if (mLastPressBackKeyTime > 0 && (curPressBackKeyTime - mLastPressBackKeyTime) > AppContext.TIME_GAP_FOR_PRESS_BACKKEY_EXIT_APP) {
            mLastPressBackKeyTime = -1;
        }
        if (mLastPressBackKeyTime == -1) {
            mLastPressBackKeyTime = curPressBackKeyTime;
            mToast = Toast.makeText(getApplicationContext(), R.string.exit_app, Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            // Each fragment is removed from BluetoothUtil's data receivers before the link is
            // closed, and its onDestroy is called directly before finish.
            if (mMyDeviceFragment != null) {
                mMyDeviceFragment.removeReceiver();
                mMyDeviceFragment.onDestroy();
            }
            if (mTimingSwitchFragment != null) {
                mTimingSwitchFragment.removeReceiver();
                mTimingSwitchFragment.onDestroy();
            }
            if (mSettingFragment != null) {
                mSettingFragment.onDestroy();
            }
            BluetoothUtil.getInstance().disconnectDevide();
            // DeviceState is a shared singleton, so it is cleared here so that a later connection
            // does not show values from this device.
            DeviceState.getInstance().clear();
            finish();
            // Cancels the "press again to exit" toast so it does not stay on screen after the
            // activity is gone.
            if (mToast != null)
                mToast.cancel();
        }
    }
}
