/*
 * Shows the phone's LTE signal strength as digit images and a five-icon rank while no Bluetooth
 * device is connected, and lets the user search for devices and pick one to connect. The screen
 * has three states, signal, find device and connect device, held in mContentDisplay.
 * switchContentView swaps the three layouts, and discovery is started or stopped through
 * BluetoothUtil along the way. A PhoneStateListener passes each signal change through a reflected
 * getDbm call into RadiationRankUtil and updateRadiation. A BluetoothIBridgeAdapter.EventReceiver
 * fills mDeviceList as devices are found and opens BTConnectedActivity on a successful connection.
 * Both listeners are registered in onCreate once the views exist, and removed in onDestroy.
 */
package com.prilanor.jingaobluetooth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.prilanor.jingaobluetooth.base.BaseActivity;
import com.prilanor.jingaobluetooth.data.DeviceState;
import com.prilanor.jingaobluetooth.mydevice.BTConnectedActivity;
import com.prilanor.jingaobluetooth.net.BluetoothUtil;
import com.prilanor.jingaobluetooth.setting.CompanyUrlActivity;
import com.prilanor.jingaobluetooth.util.AppContext;
import com.prilanor.jingaobluetooth.util.RadiationRankUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 未连接蓝牙时的页面
 */
public class BTDisconnectActivity extends BaseActivity {

    private static final String TAG = BTDisconnectActivity.class.getSimpleName();

    private static final int NO_NAME_DEVICE = R.string.unknow_device;

    /**
     * The three screen states accepted by switchContentView, each matching one of mNormalLayout,
     * mDiscoveryLayout or mConnectLayout being the only visible layout.
     */
    private static final int DISPLAY_SIGNAL = 0;            //显示信号
    private static final int DISPLAY_FIND_DEVICE = 1;       //查找设备
    private static final int DISPLAY_CONNECT_DEVICE = 2;    //连接设备
    /**
     * The current screen state. The back button, onBackPressed and onDeviceConnectFailed read it
     * to decide which state to go back to, and only switchContentView writes it.
     */
    private int mContentDisplay = DISPLAY_SIGNAL;

    private ListView mDeviceListView = null;     //未连接设备时，展示的蓝牙设备列表

    /**
     * Devices found during discovery, shared by the adapter and the click listener. It is cleared
     * only when the screen returns to the signal state, so it is kept when going back from
     * connecting to finding devices.
     */
    private List<BluetoothIBridgeDevice> mDeviceList = null;

    private LinearLayout mDiscoveryBTHint = null;   //搜索蓝牙时，提示正在搜索蓝牙设备
    private ImageView mDeviceIcon = null;

    private LinearLayout mNormalLayout = null;      //显示信号页面的布局
    private TextView mNoLte = null;            //没有4G信号
    private RelativeLayout mNormalSubLayout = null;

    private LinearLayout mDiscoveryLayout = null;    //查找设备页面的布局
    private RelativeLayout mConnectLayout = null;    //连接蓝牙设备时页面的布局

    private TextView mRadiationText = null;
    private TextView mSignalQualityText = null;

    private ImageView mDbmValueFu = null;
    private ImageView mDbmValueBai = null;
    private ImageView mDbmValueShi = null;
    private ImageView mDbmValueGe = null;

    private ImageView mRadiationRankIcon1 = null;
    private ImageView mRadiationRankIcon2 = null;
    private ImageView mRadiationRankIcon3 = null;
    private ImageView mRadiationRankIcon4 = null;
    private ImageView mRadiationRankIcon5 = null;

    private Button mConnect = null;


    private ImageView mLoading = null;
    private ImageView mSignalWave = null;
    private TextView mDeviceNameView = null;
    /**
     * The name of the device the user tapped, read by switchConnectDevice. When it is null or
     * empty, the label falls back to the unknown-device string.
     */
    private String mDeviceName = null;


    /**
     * Used for the SIM operator check, the network type check and registering the signal-strength
     * listener, so it must be set before is4G or addReceiver runs.
     */
    private TelephonyManager telephonyManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Created before initPageView, because the adapter's getCount and switchSignal's clear
        // both use this list during setup.
        mDeviceList = new ArrayList<BluetoothIBridgeDevice>();

        // Order matters: the reflected method must be looked up before the first signal callback,
        // and the views must exist before addReceiver lets callbacks touch them.
        initMethod();
        initTopView();
        initPageView();
        addReceiver();
    }

    //判断是否开通4G
    private boolean is4G() {
        // The signal display is shown only when both checks pass: the SIM operator code is one of
        // the three listed codes, and the current network type is LTE. A null operator, any other
        // code or any other network type gives false.
        String operator = telephonyManager.getSimOperator();
        if (null != operator && (operator.equals("46000") || operator.equals("46002") || operator.equals("46007"))) {
            //只支持运营商代码为46000、46002、46007的4G网络
            int type = telephonyManager.getNetworkType();
            if (type == TelephonyManager.NETWORK_TYPE_LTE) {
                return true;
            }
        }

        return false;
    }

    /**
     * mBack, mOption and mTitle come from BaseActivity. Both buttons size to their content and
     * share mOnClickListener, which dispatches by view id.
     */
    private void initTopView() {
        mBack.setOnClickListener(mOnClickListener);
        mBack.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        mBack.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mOption.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        mOption.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mTitle.setText(null);
        mOption.setOnClickListener(mOnClickListener);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button gives up its space in the top bar.
     */
    private void updateTopView(boolean isLeftShow, boolean isRightShow) {
        mBack.setVisibility(isLeftShow ? View.VISIBLE : View.GONE);
        mOption.setVisibility(isRightShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds every view the three states use, then enters the signal state. setPageView must come
     * first, or the findViewById calls below would find nothing.
     */
    private void initPageView() {
        setPageView(R.layout.activity_bt_disconnect);
        mDiscoveryBTHint = (LinearLayout) findViewById(R.id.discovery_bt_hint);
        mDeviceIcon = (ImageView) findViewById(R.id.device_icon);
        mNormalLayout = (LinearLayout) findViewById(R.id.normal_layout);
        mNoLte = (TextView) findViewById(R.id.no_lte);
        mNormalSubLayout = (RelativeLayout) findViewById(R.id.normal_sub_layout);
        mNormalLayout = (LinearLayout) findViewById(R.id.normal_layout);
        mDiscoveryLayout = (LinearLayout) findViewById(R.id.discovery_layout);
        mConnectLayout = (RelativeLayout) findViewById(R.id.connect_layout);
        mDbmValueFu = (ImageView) findViewById(R.id.dbm_value_fu);
        mDbmValueBai = (ImageView) findViewById(R.id.dbm_value_bai);
        mDbmValueShi = (ImageView) findViewById(R.id.dbm_value_shi);
        mDbmValueGe = (ImageView) findViewById(R.id.dbm_value_ge);
        mRadiationText = (TextView) findViewById(R.id.radiation_text);
        mSignalQualityText = (TextView) findViewById(R.id.signl_quality_text);
        mRadiationRankIcon1 = (ImageView) findViewById(R.id.radiation_rank_icon1);
        mRadiationRankIcon2 = (ImageView) findViewById(R.id.radiation_rank_icon2);
        mRadiationRankIcon3 = (ImageView) findViewById(R.id.radiation_rank_icon3);
        mRadiationRankIcon4 = (ImageView) findViewById(R.id.radiation_rank_icon4);
        mRadiationRankIcon5 = (ImageView) findViewById(R.id.radiation_rank_icon5);
        mConnect = (Button) findViewById(R.id.connect);
        mConnect.setOnClickListener(mOnClickListener);

        mDeviceListView = (ListView) findViewById(R.id.device_list);

        // The header and footer are plain divider views. The header shifts every click position by
        // one, which is why mOnItemClickListener subtracts one before indexing mDeviceList.
        View headerView = new View(this);
        headerView.setBackgroundResource(R.drawable.divider);
        mDeviceListView.addHeaderView(headerView);

        View footerView = new View(this);
        footerView.setBackgroundResource(R.drawable.divider);
        mDeviceListView.addFooterView(footerView);

        mDeviceListView.setAdapter(mDeviceListAdapter);
        mDeviceListView.setOnItemClickListener(mOnItemClickListener);

        mLoading = (ImageView) findViewById(R.id.loading);
        mSignalWave = (ImageView) findViewById(R.id.signal_wave);
        mDeviceNameView = (TextView) findViewById(R.id.device_name);

        // Starts in the signal state, which shows the back button hidden, the option button shown
        // and an empty device list.
        switchContentView(DISPLAY_SIGNAL);
    }

    /**
     * Runs the layout switch for the requested state and then records it. An unknown value changes
     * no views but is still stored in mContentDisplay.
     */
    private void switchContentView(int newContentType) {
        switch (newContentType) {
            case DISPLAY_SIGNAL://显示信号
                switchSignal(newContentType);
                break;

            case DISPLAY_FIND_DEVICE://查找设备
                switchFindDevice(newContentType);
                break;

            case DISPLAY_CONNECT_DEVICE://连接设备
                switchConnectDevice(newContentType);
                break;

            default:
                break;
        }

        mContentDisplay = newContentType;
    }

    /**
     * Signal state: the back button is hidden and the discovered devices are dropped. The adapter
     * is notified right after the clear so the ListView never points at removed items.
     */
    private void switchSignal(int newContentType) {
        updateTopView(false, true);
        mDiscoveryBTHint.setVisibility(View.VISIBLE);
        mDeviceList.clear();
        mDeviceListAdapter.notifyDataSetChanged();
        mNormalLayout.setVisibility(View.VISIBLE);
        mDiscoveryLayout.setVisibility(View.GONE);
        mConnectLayout.setVisibility(View.GONE);
    }

    /**
     * Find-device state: discovery starts each time this state is entered, including when coming
     * back from a failed or cancelled connection. The old list is kept and simply redrawn.
     */
    private void switchFindDevice(int newContentType) {
        updateTopView(true, true);
        mDiscoveryBTHint.setVisibility(View.GONE);
        mDeviceListAdapter.notifyDataSetChanged();
        mNormalLayout.setVisibility(View.GONE);
        mDiscoveryLayout.setVisibility(View.VISIBLE);
        mConnectLayout.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        BluetoothUtil.getInstance().startDisovery();//开始搜索蓝牙
    }

    /**
     * Connect state: the top bar is left as find-device set it, so back stays visible for
     * cancelling. The wave background is set before getBackground so the cast below gets the
     * animation from R.anim.connecting_bt_image.
     */
    private void switchConnectDevice(int newContentType) {
        mDiscoveryBTHint.setVisibility(View.GONE);
        mNormalLayout.setVisibility(View.GONE);
        mDiscoveryLayout.setVisibility(View.GONE);
        mConnectLayout.setVisibility(View.VISIBLE);

        mSignalWave.setBackgroundResource(R.anim.connecting_bt_image);

        if (TextUtils.isEmpty(mDeviceName)) {
            mDeviceNameView.setText(R.string.unknow_device);
        } else {
            mDeviceNameView.setText(mDeviceName);
        }

        // getBackground returns the drawable just set from the animation resource. The cast
        // depends on that resource being an animation list.
        AnimationDrawable animationDrawable = (AnimationDrawable) mSignalWave.getBackground();
        animationDrawable.start();
    }

    /**
     * Handles taps on a found device. Any exception, such as tapping the header or footer whose
     * adjusted index falls outside mDeviceList, is swallowed, so the tap does nothing.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // ListView positions count the header view, so position 1 is mDeviceList index 0.
                // Tapping the header gives -1 and the footer gives size, and both throw before the
                // state changes.
                mDeviceName = mDeviceList.get(position - 1).getDeviceName();
                switchContentView(DISPLAY_CONNECT_DEVICE);
                // Any earlier connection is dropped before connecting to the chosen device. The
                // result arrives later through mEventReceiver as onDeviceConnected or
                // onDeviceConnectFailed.
                BluetoothUtil.getInstance().disconnectDevide();
                BluetoothUtil.getInstance().connectDevice(mDeviceList.get(position - 1)); //连接用户点击的蓝牙设备
            } catch (Exception e) {
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // Back moves one state toward the signal screen: find device to signal, and
                    // connect device to find device. In the signal state the back button is
                    // hidden, so this branch does nothing there.
                    if (mContentDisplay == DISPLAY_FIND_DEVICE) {//查找设备
                        BluetoothUtil.getInstance().stopDiscovery();
                        switchContentView(DISPLAY_SIGNAL);

                    } else if (mContentDisplay == DISPLAY_CONNECT_DEVICE) {//连接设备
                        // Cancels the pending connection, then returns to the list, which restarts
                        // discovery inside switchFindDevice.
                        BluetoothUtil.getInstance().disconnectDevide();
                        switchContentView(DISPLAY_FIND_DEVICE);
                    }
                    break;

                case R.id.option:
                    startActivity(new Intent(BTDisconnectActivity.this, CompanyUrlActivity.class));
                    break;

                case R.id.connect:
                    // The connect button on the signal screen only opens the device search. The
                    // actual connection starts from a list tap.
                    switchContentView(DISPLAY_FIND_DEVICE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * SignalStrength.getDbm looked up by reflection in initMethod. It stays null if the lookup
     * fails, and then the signal callback shows no dBm value.
     */
    private Method method = null;

    //操作SignalStrength，来获取4G信号的dbm值
    private void initMethod() {
        try {
            // Any exception during the lookup is printed and leaves method null. The listener
            // checks for that before calling invoke.
            Class<?> c = Class.forName("android.telephony.SignalStrength");
            method = c.getMethod("getDbm");
            method.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each signal-strength change. It toggles between the no-LTE hint and the signal
     * panel, and on LTE passes the dBm value to RadiationRankUtil. A null rank result leaves the
     * old display in place.
     */
    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // is4G is checked again on every callback, so the panel follows network changes
            // without any other trigger.
            if (is4G() == false) {
                mNormalSubLayout.setVisibility(View.GONE);
                mNoLte.setVisibility(View.VISIBLE);
            } else {
                mNormalSubLayout.setVisibility(View.VISIBLE);
                mNoLte.setVisibility(View.GONE);

                try {
                    Object obj = null;
                    if (method != null) {
                        obj = method.invoke(signalStrength);
                    }

                    // The instanceof check skips the update when invoke returned null, because
                    // method was missing, or returned a non-Integer. Otherwise the boxed int is
                    // unboxed.
                    if (obj instanceof Integer) {
                        int lastSignal = (Integer) obj;
                        RadiationRankUtil.RadiationRankData data = RadiationRankUtil.getInstance().getRadiationRank(lastSignal);
                        if (data != null) {
                            updateRadiation(lastSignal, data);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Bluetooth callbacks from BluetoothUtil. Only found, connected and connect-failed events
     * change this screen.
     */
    private BluetoothIBridgeAdapter.EventReceiver mEventReceiver = new BluetoothIBridgeAdapter.EventReceiver() {
        @Override
        public void onDiscoveryFinished() {//搜索蓝牙完成

        }

        @Override
        /**
         * 找到一个蓝牙设备
         */
        public void onDeviceFound(BluetoothIBridgeDevice device) {
            // Adds a device only if it is neither equal to a listed one nor shares its address.
            // This keeps a device that is reported several times during discovery to one row.
            if (device != null && mDeviceList.contains(device) == false) {
                boolean contain = false;
                for (BluetoothIBridgeDevice d : mDeviceList) {
                    if (d.getDeviceAddress().equals(device.getDeviceAddress())) {//相同地址，则代表是同一个设备，就不增加
                        contain = true;
                        break;
                    }
                }

                if (contain == false) {
                    mDeviceList.add(device);
                    mDeviceListAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * 连接蓝牙设备成功
         */
        @Override
        public void onDeviceConnected(BluetoothIBridgeDevice device) {
            // On success a toast is shown, the connected screen is opened and this activity
            // finishes. onDestroy then unregisters both listeners.
            if (device != null) {
                Toast.makeText(BTDisconnectActivity.this, R.string.connect_bt_success, Toast.LENGTH_SHORT).show();

                startActivity(new Intent(BTDisconnectActivity.this, BTConnectedActivity.class));

                finish();
            }
        }

        @Override
        public void onDeviceDisconnected(BluetoothIBridgeDevice device, String errorno) {

        }

        /**
         * 连接蓝牙设备失败
         */
        @Override
        public void onDeviceConnectFailed(BluetoothIBridgeDevice device, String err) {
            // The failure toast is always shown. The screen goes back to the list only from the
            // connect state, and in the find-device state it stays where it is.
            Toast.makeText(BTDisconnectActivity.this, R.string.connect_bt_fail, Toast.LENGTH_SHORT).show();

            if (mContentDisplay == DISPLAY_SIGNAL) {
                return;

            } else if (mContentDisplay == DISPLAY_CONNECT_DEVICE) {
                switchContentView(DISPLAY_FIND_DEVICE);
            }
        }

        @Override
        public void onWriteFailed(BluetoothIBridgeDevice device, String err) {

        }
    };

    /**
     * 查询到蓝牙设备需要用到的adapter
     */
    private BaseAdapter mDeviceListAdapter = new BaseAdapter() {
        // getCount and getView both index mDeviceList directly, so notifyDataSetChanged must
        // follow every change to the list.
        @Override
        public int getCount() {
            return mDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDeviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the adapter position, which is one less than the ListView position passed
            // to the click listener.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Reuses recycled row views. A ViewHolder is attached only when a row is first
            // inflated, and later calls read it back from the tag to skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(BTDisconnectActivity.this, R.layout.discovery_device_cell, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceName = (TextView) convertView.findViewById(R.id.device_name);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A null or empty device name shows the unknown-device string instead of a blank row.
            String name = mDeviceList.get(position).getDeviceName();
            if (TextUtils.isEmpty(name)) {
                viewHolder.deviceName.setText(R.string.unknow_device);

            } else {
                viewHolder.deviceName.setText(name);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView deviceName = null;
        }
    };

    /**
     * Draws the digit images for lastSignal, then fills the five rank icons and colours both texts
     * with data.textColor. Higher ranks use orange and lower ranks green, and each rank step
     * changes the deep-to-shallow count by one.
     */
    private synchronized void updateRadiation(int lastSignal, RadiationRankUtil.RadiationRankData data) {
        updataLastSignal(lastSignal);//更新图片，显示dbm的数值


        // RANK_10 to RANK_6 use orange with five down to one deep icon. RANK_5 to RANK_1 use green
        // with one up to five deep icons. Any other rank leaves the icons as they were.
        if (data.radiationRank == RadiationRankUtil.RadiationRank.RANK_10) {
            mRadiationRankIcon1.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon2.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon3.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon4.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon5.setImageResource(R.drawable.radiation_rank_orange_deep);

        } else if (data.radiationRank == RadiationRankUtil.RadiationRank.RANK_9) {
            mRadiationRankIcon1.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon2.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon3.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon4.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon5.setImageResource(R.drawable.radiation_rank_orange_shallow);

        } else if (data.radiationRank == RadiationRankUtil.RadiationRank.RANK_8) {
            mRadiationRankIcon1.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon2.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon3.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon4.setImageResource(R.drawable.radiation_rank_orange_shallow);
            mRadiationRankIcon5.setImageResource(R.drawable.radiation_rank_orange_shallow);

        } else if (data.radiationRank == RadiationRankUtil.RadiationRank.RANK_7) {
            mRadiationRankIcon1.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon2.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon3.setImageResource(R.drawable.radiation_rank_orange_shallow);
            mRadiationRankIcon4.setImageResource(R.drawable.radiation_rank_orange_shallow);
            mRadiationRankIcon5.setImageResource(R.drawable.radiation_rank_orange_shallow);

        } else if (data.radiationRank == RadiationRankUtil.RadiationRank.RANK_6) {
            mRadiationRankIcon1.setImageResource(R.drawable.radiation_rank_orange_deep);
            mRadiationRankIcon2.setImageResource(R.drawable.radiation_rank_orange_shallow);
            mRadiationRankIcon3.setImageResource(R.drawable.radiation_rank_orange_shallow);
            mRadiationRankIcon4.setImageResource(R.drawable.radiation_rank_orange_shallow);
            mRadiationRankIcon5.setImageResource(R.drawable.radiation_rank_orange_shallow);

        } else if (data.radiationRank == RadiationRankUtil.RadiationRank.RANK_5) {
            mRadiationRankIcon1.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon2.setImageResource(R.drawable.radiation_rank_green_shallow);
            mRadiationRankIcon3.setImageResource(R.drawable.radiation_rank_green_shallow);
            mRadiationRankIcon4.setImageResource(R.drawable.radiation_rank_green_shallow);
            mRadiationRankIcon5.setImageResource(R.drawable.radiation_rank_green_shallow);

        } else if (data.radiationRank == RadiationRankUtil.RadiationRank.RANK_4) {
            mRadiationRankIcon1.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon2.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon3.setImageResource(R.drawable.radiation_rank_green_shallow);
            mRadiationRankIcon4.setImageResource(R.drawable.radiation_rank_green_shallow);
            mRadiationRankIcon5.setImageResource(R.drawable.radiation_rank_green_shallow);

        } else if (data.radiationRank == RadiationRankUtil.RadiationRank.RANK_3) {
            mRadiationRankIcon1.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon2.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon3.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon4.setImageResource(R.drawable.radiation_rank_green_shallow);
            mRadiationRankIcon5.setImageResource(R.drawable.radiation_rank_green_shallow);

        } else if (data.radiationRank == RadiationRankUtil.RadiationRank.RANK_2) {
            mRadiationRankIcon1.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon2.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon3.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon4.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon5.setImageResource(R.drawable.radiation_rank_green_shallow);

        } else if (data.radiationRank == RadiationRankUtil.RadiationRank.RANK_1) {
            mRadiationRankIcon1.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon2.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon3.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon4.setImageResource(R.drawable.radiation_rank_green_deep);
            mRadiationRankIcon5.setImageResource(R.drawable.radiation_rank_green_deep);

        }

        // The signal-quality text and the health text share the same colour string.
        // Color.parseColor throws IllegalArgumentException if it is malformed.
        mSignalQualityText.setText(data.SignalText);
        mSignalQualityText.setTextColor(Color.parseColor(data.textColor));

        mRadiationText.setText(data.healthText);
        mRadiationText.setTextColor(Color.parseColor(data.textColor));
    }

    /**
     * Single-character strings compared against each element of the split signal text in
     * updataLastSignal.
     */
    private static final String FU = "-";
    private static final String ZERO = "0";
    private static final String ONE = "1";
    private static final String TWO = "2";
    private static final String THREE = "3";
    private static final String FOUR = "4";
    private static final String FIVE = "5";
    private static final String SIX = "6";
    private static final String SEVEN = "7";
    private static final String EIGHT = "8";
    private static final String NINE = "9";

    //信号的值，显示成图片
    private void updataLastSignal(int lastSignal) {
        // Element 0 of this array is the leading placeholder " ", since split("") gives no empty
        // leading entry, so the digits and sign start at index 1 and length is one more than the
        // character count. For -85 the array is " ", "-", "8", "5" with length 4: the sign goes to
        // Fu, 8 to Bai, 5 to Shi, and Ge is hidden. For -105 the length is 5 and all four images
        // are shown.
        String[] lastSignalStr = (" " + lastSignal).split("");
        // For a signal value of -85 the length is 4, and for -105 it is 5. A single non-negative
        // digit gives 2, which shows the Fu image alone.
        int length = lastSignalStr.length;

        boolean negative = false;//是否负数

        // All four images are made visible first, so hiding left over from a longer earlier value
        // is undone before the length check below.
        mDbmValueFu.setVisibility(View.VISIBLE);
        mDbmValueBai.setVisibility(View.VISIBLE);
        mDbmValueShi.setVisibility(View.VISIBLE);
        mDbmValueGe.setVisibility(View.VISIBLE);

        // Hides the images past the value's last character. Length 2 keeps only Fu, 3 keeps Fu and
        // Bai, 4 hides Ge, and 5 or more shows all four.
        if (length == 2) {
            mDbmValueBai.setVisibility(View.GONE);
            mDbmValueShi.setVisibility(View.GONE);
            mDbmValueGe.setVisibility(View.GONE);

        } else if (length == 3) {
            mDbmValueShi.setVisibility(View.GONE);
            mDbmValueGe.setVisibility(View.GONE);

        } else if (length == 4) {
            mDbmValueGe.setVisibility(View.GONE);
        }

        // Index 1 always goes to the Fu image. Indices 2, 3 and 4 go to Bai, Shi and Ge.
        for (int i = 1; i < length; i++) {
            String index = lastSignalStr[i];
            // The first character is either the minus sign, drawn in orange, or the first digit of
            // a non-negative value, drawn in green. Seeing the minus sign sets negative, which
            // picks orange for the digits after it.
            if (i == 1) {
                if (FU.equals(index)) {//判断是不是负数
                    negative = true;
                    mDbmValueFu.setImageResource(R.drawable.orange_number_negative);//负号

                } else if (ZERO.equals(index)) {
                    mDbmValueFu.setImageResource(R.drawable.green_number_0);

                } else if (ONE.equals(index)) {
                    mDbmValueFu.setImageResource(R.drawable.green_number_1);

                } else if (TWO.equals(index)) {
                    mDbmValueFu.setImageResource(R.drawable.green_number_2);

                } else if (THREE.equals(index)) {
                    mDbmValueFu.setImageResource(R.drawable.green_number_3);

                } else if (FOUR.equals(index)) {
                    mDbmValueFu.setImageResource(R.drawable.green_number_4);

                } else if (FIVE.equals(index)) {
                    mDbmValueFu.setImageResource(R.drawable.green_number_5);

                } else if (SIX.equals(index)) {
                    mDbmValueFu.setImageResource(R.drawable.green_number_6);

                } else if (SEVEN.equals(index)) {
                    mDbmValueFu.setImageResource(R.drawable.green_number_7);

                } else if (EIGHT.equals(index)) {
                    mDbmValueFu.setImageResource(R.drawable.green_number_8);

                } else if (NINE.equals(index)) {
                    mDbmValueFu.setImageResource(R.drawable.green_number_9);
                }

            } else {
                // Negative values can have three digits after the sign, as in -105, so this branch
                // fills up to Ge.
                if (negative) {//如果是负数
                    if (i == 2) {
                        if (ZERO.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.orange_number_0);

                        } else if (ONE.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.orange_number_1);

                        } else if (TWO.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.orange_number_2);

                        } else if (THREE.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.orange_number_3);

                        } else if (FOUR.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.orange_number_4);

                        } else if (FIVE.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.orange_number_5);

                        } else if (SIX.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.orange_number_6);

                        } else if (SEVEN.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.orange_number_7);

                        } else if (EIGHT.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.orange_number_8);

                        } else if (NINE.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.orange_number_9);
                        }

                    } else if (i == 3) {
                        if (ZERO.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.orange_number_0);

                        } else if (ONE.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.orange_number_1);

                        } else if (TWO.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.orange_number_2);

                        } else if (THREE.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.orange_number_3);

                        } else if (FOUR.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.orange_number_4);

                        } else if (FIVE.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.orange_number_5);

                        } else if (SIX.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.orange_number_6);

                        } else if (SEVEN.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.orange_number_7);

                        } else if (EIGHT.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.orange_number_8);

                        } else if (NINE.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.orange_number_9);
                        }

                    } else if (i == 4) {
                        if (ZERO.equals(index)) {
                            mDbmValueGe.setImageResource(R.drawable.orange_number_0);

                        } else if (ONE.equals(index)) {
                            mDbmValueGe.setImageResource(R.drawable.orange_number_1);

                        } else if (TWO.equals(index)) {
                            mDbmValueGe.setImageResource(R.drawable.orange_number_2);

                        } else if (THREE.equals(index)) {
                            mDbmValueGe.setImageResource(R.drawable.orange_number_3);

                        } else if (FOUR.equals(index)) {
                            mDbmValueGe.setImageResource(R.drawable.orange_number_4);

                        } else if (FIVE.equals(index)) {
                            mDbmValueGe.setImageResource(R.drawable.orange_number_5);

                        } else if (SIX.equals(index)) {
                            mDbmValueGe.setImageResource(R.drawable.orange_number_6);

                        } else if (SEVEN.equals(index)) {
                            mDbmValueGe.setImageResource(R.drawable.orange_number_7);

                        } else if (EIGHT.equals(index)) {
                            mDbmValueGe.setImageResource(R.drawable.orange_number_8);

                        } else if (NINE.equals(index)) {
                            mDbmValueGe.setImageResource(R.drawable.orange_number_9);
                        }
                    }

                } else {
                    // A non-negative value has at most three characters here that reach Bai and
                    // Shi, because length 4 already hides Ge. For 123, Fu shows 1, Bai 2 and Shi
                    // 3.
                    if (i == 2) {
                        if (ZERO.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.green_number_0);

                        } else if (ONE.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.green_number_1);

                        } else if (TWO.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.green_number_2);

                        } else if (THREE.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.green_number_3);

                        } else if (FOUR.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.green_number_4);

                        } else if (FIVE.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.green_number_5);

                        } else if (SIX.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.green_number_6);

                        } else if (SEVEN.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.green_number_7);

                        } else if (EIGHT.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.green_number_8);

                        } else if (NINE.equals(index)) {
                            mDbmValueBai.setImageResource(R.drawable.green_number_9);
                        }

                    } else if (i == 3) {
                        if (ZERO.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.green_number_0);

                        } else if (ONE.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.green_number_1);

                        } else if (TWO.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.green_number_2);

                        } else if (THREE.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.green_number_3);

                        } else if (FOUR.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.green_number_4);

                        } else if (FIVE.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.green_number_5);

                        } else if (SIX.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.green_number_6);

                        } else if (SEVEN.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.green_number_7);

                        } else if (EIGHT.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.green_number_8);

                        } else if (NINE.equals(index)) {
                            mDbmValueShi.setImageResource(R.drawable.green_number_9);
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers both listeners. It must run after initPageView, because both listeners update
     * views, and it is paired with removeReceiver in onDestroy.
     */
    public void addReceiver() {
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        BluetoothUtil.getInstance().addEventReceiver(mEventReceiver);
    }

    public void removeReceiver() {
        // LISTEN_NONE stops the signal callbacks for this listener, so none arrive after the
        // activity is gone.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        BluetoothUtil.getInstance().removeEventReceiver(mEventReceiver);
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
        super.onDestroy();
        // Unregistering here stops Bluetooth events from reaching a finished activity, whether it
        // ended by a back press or by a successful connection.
        removeReceiver();
    }

    /**
     * Time of the first back press in the signal state, or -1 when no exit is pending. mToast is
     * kept so the exit hint can be cancelled when the second press closes the screen.
     */
    private long mLastPressBackKeyTime = -1;
    private Toast mToast = null;

    @Override
    public void onBackPressed() {
        // On the signal screen the first back press shows an exit hint, and a second press within
        // AppContext.TIME_GAP_FOR_PRESS_BACKKEY_EXIT_APP finishes the activity. In the other
        // states, back steps back one state, just like the top-bar back button.
        if (mContentDisplay == DISPLAY_SIGNAL) {
            long curTime = System.currentTimeMillis();
            // An old first press is forgotten once the gap has passed. If the gap were 2000 ms and
            // presses came at t and t+3000, the second press counts as a new first press and shows
            // the hint again.
            if (mLastPressBackKeyTime > 0 && (curTime - mLastPressBackKeyTime) > AppContext.TIME_GAP_FOR_PRESS_BACKKEY_EXIT_APP) {
                mLastPressBackKeyTime = -1;
            }

            if (mLastPressBackKeyTime == -1) {
                mLastPressBackKeyTime = curTime;
                mToast = Toast.makeText(getApplicationContext(), R.string.exit_app, Toast.LENGTH_SHORT);
                mToast.show();

            } else {
                // Clears the shared DeviceState before finishing, then cancels the exit hint so it
                // does not stay on screen after the activity closes.
                DeviceState.getInstance().clear();
                finish();
                if (mToast != null) {
                    mToast.cancel();
                }
            }

        } else if (mContentDisplay == DISPLAY_FIND_DEVICE) {//查找设备
            // Discovery is stopped before leaving the list, and switchSignal then empties
            // mDeviceList.
            BluetoothUtil.getInstance().stopDiscovery();
            switchContentView(DISPLAY_SIGNAL);

        } else if (mContentDisplay == DISPLAY_CONNECT_DEVICE) {
            // Cancels the connection attempt and returns to the list, where discovery starts
            // again.
            BluetoothUtil.getInstance().disconnectDevide();
            switchContentView(DISPLAY_FIND_DEVICE);
        }
    }
}
