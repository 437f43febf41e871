/*
 * Shows the connected module's hardware details and runs its factory restore over Bluetooth.
 * onCreate builds the query byte arrays, registers a data receiver with the shared BluetoothUtil
 * and sends the first query. Each reply is checked in parseHardwareInfo on the receiver's
 * callback, which posts a message to mHandler. The handler fills the matching TextView from
 * DeviceState and sends the next query, so only one query is outstanding at a time, in the order
 * company name, product model, ARM, FPGA, AP, serial number. Restore is chained the same way:
 * confirm sends calibration, a calibration success sends restore, and a restore success sends time
 * calibration.
 */
package com.prilanor.jingaobluetooth.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.base.BaseActivity;
import com.prilanor.jingaobluetooth.data.DeviceState;
import com.prilanor.jingaobluetooth.net.BluetoothUtil;
import com.prilanor.jingaobluetooth.util.Command;
import com.prilanor.jingaobluetooth.util.UIKit;

/**
 * 硬件信息页面
 */
public class HardwareInfoActivity  extends BaseActivity {
    
    private static final String TAG = HardwareInfoActivity.class.getSimpleName();
    
    /** 发送模块制造商名称查询命令 */
    private byte[] mModuleCompanyNameCommand = null;
    
    /** 发送模块产品型号查询命令 */
    private byte[] mModuleProductModelCommand = null;
    
    /** 发送模块ARM版本号查询命令 */
    private byte[] mModuleARMVersionCommand = null;
    
    /** 发送模块FPGA版本号查询命令 */
    private byte[] mModuleFPGAVersionCommand = null;
    
    /** 发送模块AP版本号查询命令 */
    private byte[] mModuleAPVersionCommand = null;
    
    /** 发送模块序列号查询命令 */
    private byte[] mModuleSerialNumberCommand = null;
    
    /** 发送模块校准命令 */
    private byte[] mModuleCalibrationCommand = null;
    
    /** 发送模块恢复出厂设置命令 */
    private byte[] mModuleRestoreCommand = null;
    
    /** 发送模块时间校准命令 */
    private byte[] mModuleTimeCalibrationCommand = null;
    
    /** 模块制造商名称 */
    private TextView mCompanyName = null;
    
    /** 模块产品型号 */
    private TextView mProductModel = null;
    
    /** 模块ARM版本 */
    private TextView mARMVersion = null;
    
    /** 模块FPGA版本 */
    private TextView mFPGAVersion = null;
    
    /** 模块AP版本 */
    private TextView mAPVersion = null;
    
    /** 模块序列号 */
    private TextView mSerialNumber = null;
    
    /** 恢复出厂设置 */
    private TextView mRestore = null;
    
    /** 对话框创建者 */
    private AlertDialog.Builder mAlertDialog = null;
    
    /** 制造商名称获取成功 */
    private static final int WHAT_MODULE_COMPANY_NAME_UPDATE = 0;
    /** 产品型号获取成功 */
    private static final int WHAT_MODULE_PRODUCT_MODEL_UPDATE = 1;
    /** ARM版本获取成功 */
    private static final int WHAT_MODULE_ARM_VERSION_UPDATE = 2;
    /** FPGA版本获取成功 */
    private static final int WHAT_MODULE_FPGA_VERSION_UPDATE = 3;
    /** AP版本获取成功 */
    private static final int WHAT_MODULE_AP_VERSION_UPDATE = 4;
    /** 序列号获取成功 */
    private static final int WHAT_MODULE_SERIAL_NUMBER_UPDATE = 5;
    /** 模块校准成功 */
    private static final int WHAT_MODULE_CALIBRATION_SUCCESS = 6;
    /** 模块恢复出厂设置成功 */
    private static final int WHAT_MODULE_RESTORE_SUCCESS = 7;
    /** 模块恢复出厂设置失败 */
    private static final int WHAT_MODULE_RESTORE_FAIL = 8;

    /**
     * The order matters: initCommand must run before the final send, since the command arrays are
     * null until then, and the receiver is registered before the first query goes out so its reply
     * can reach parseHardwareInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initCommand();
        // Dereferences the inherited mBack, mTitle and mOption views, so they must already be
        // non-null here, after super.onCreate.
        initTopView();
        initPageView();
        addReceiver(); // 添加接收器
        
        // 发送模块制造商名称查询命令
        BluetoothUtil.getInstance().send(mModuleCompanyNameCommand);
    }
    
    /**
     * 显示对话框。如果不存在，则新建
     */
    private void showAlertDialog() {
        // The builder is made once and reused; each show() on an AlertDialog.Builder creates and
        // shows a fresh dialog, so repeated taps do not need a rebuild.
        if(null == mAlertDialog) {
            initAlertDialog();
        }
        mAlertDialog.show();
    }
    
    /**
     * 初始化对话框
     */
    private void initAlertDialog() {
        mAlertDialog = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside touch does not dismiss it; the user must choose
        // cancel or confirm.
        mAlertDialog.setMessage(R.string.toast_confirm_restore).setCancelable(false);
        
        // The cancel button has a null listener, so it only dismisses. The dialog returned by
        // create() here is discarded; showAlertDialog shows its own via the builder.
        mAlertDialog.setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                // Confirm does not send restore directly; restore is only sent from mHandler once
                // the module replies that calibration succeeded.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 发送模块校准命令，校准成功后再恢复出厂设置
                    BluetoothUtil.getInstance().send(mModuleCalibrationCommand);
                }
            }).create();
    }

    /**
     * 初始化命令
     */
    private void initCommand() {
        // Each hex command string from Command is converted to bytes once per activity; the time
        // calibration command is not built here but when a restore succeeds.
        mModuleCompanyNameCommand = Command.hexStringToBytes(Command.getModuleCompanyNameCommand());
        mModuleProductModelCommand = Command.hexStringToBytes(Command.getModuleProductModeleCommand());
        mModuleARMVersionCommand = Command.hexStringToBytes(Command.getModuleARMVersionCommand());
        mModuleFPGAVersionCommand = Command.hexStringToBytes(Command.getModuleFPGAVersionCommand());
        mModuleAPVersionCommand = Command.hexStringToBytes(Command.getModuleAPVersionCommand());
        mModuleSerialNumberCommand = Command.hexStringToBytes(Command.getModuleSerialNumberCommand());
        mModuleCalibrationCommand = Command.hexStringToBytes(Command.getModuleCalibrationCommand());
        mModuleRestoreCommand = Command.hexStringToBytes(Command.getModuleRestoreCommand());
    }
    
    /**
     * 初始化顶部视图
     */
    private void initTopView() {
        mBack.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBack.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        
        // The 10 dp padding is converted to pixels and truncated by the cast, e.g. density 1.5
        // gives 15 px and density 2.75 gives 27 px.
        int padding = (int) (10 * UIKit.getScreenDensity());
        mBack.setPadding(padding, padding, padding, padding);
        
        mTitle.setText(R.string.hardware_info);
        
        // The top-right option button is hidden because this page has no action for it.
        mOption.setVisibility(View.GONE);
    }
    
    /**
     * 初始化页面视图
     */
    private void initPageView() {
        // The layout is inflated without a parent and handed to setPageView; every findViewById
        // below depends on these ids existing in activity_hardware_info.
        View view = View.inflate(this, R.layout.activity_hardware_info, null);
        setPageView(view);
        
        mCompanyName = (TextView) view.findViewById(R.id.company_name);
        mProductModel = (TextView) view.findViewById(R.id.product_model);
        mARMVersion = (TextView) view.findViewById(R.id.arm_version);
        mFPGAVersion = (TextView) view.findViewById(R.id.fpga_version);
        mAPVersion = (TextView) view.findViewById(R.id.ap_version);
        mSerialNumber = (TextView) view.findViewById(R.id.serial_number);
        mRestore = (TextView) view.findViewById(R.id.restore_factory_settings);
        
        // Only the restore row gets a listener; the info rows are display-only.
        mRestore.setOnClickListener(mOnClickListener);
    }

    /** 点击监听器 */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.restore_factory_settings : 
                    showAlertDialog();
                    break;
                    
                default :
                    break;
            }
        }
    };
    
    /**
     * Nothing is re-queried on resume, so the values are read once per onCreate.
     */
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
        // Unregistering before super.onDestroy stops the BluetoothUtil singleton from calling into
        // this activity; messages already queued on mHandler can still run afterwards.
        removeReceiver();
        super.onDestroy();
    }
    
    /**
     * 添加接收器
     */
    public void addReceiver() {
        // Registration is on the shared BluetoothUtil singleton, so each packet it delivers to
        // this receiver reaches parseHardwareInfo regardless of which query caused it.
        BluetoothUtil.getInstance().addDataReceiver(mDataReceiver);
    }
    
    /**
     * 移除接收器
     */
    public void removeReceiver() {
        BluetoothUtil.getInstance().removeDataReceiver(mDataReceiver);
    }
    
    /** 数据接收器 */
    private BluetoothIBridgeAdapter.DataReceiver mDataReceiver = new BluetoothIBridgeAdapter.DataReceiver() {
        @Override
        public void onDataReceived(BluetoothIBridgeDevice device, byte[] data, int length) {
            // The device argument is ignored; only the bytes and their count are used.
            parseHardwareInfo(data, length);
        }
    };
    
    /**
     * 解析硬件信息
     * @param data
     * @param length
     */
    private synchronized void parseHardwareInfo(byte[] data, int length) {
        // Runs on the receiver's callback thread and is synchronized on the activity, so
        // overlapping callbacks are parsed one at a time. Only the first length bytes become the
        // hex string that every later check works on.
        String msgString = Command.bytesToHexString(data, length);
        
        // 判断命令可用
        if(!Command.isCommandAvailable(msgString)) {
            // Rejected packets are dropped with no retry, so a lost or garbled reply stops the
            // query chain at that step.
            return ;
        }
        
        // The index picks the branch below; an index not listed, such as a time calibration reply,
        // falls through and does nothing.
        Command.CommandIndex commandIndex = Command.getCommandIndex(msgString);
        
        if(commandIndex == Command.CommandIndex.ModuleCompanyName) { // 制造商名称查询
            // A failed query check posts nothing, so the next query is never sent and later fields
            // stay unfilled.
            if(Command.isSuccessModuleCompanyNameQueryCommand(msgString, length)) { // 判断查询成功
                // 解析数据
                Command.parseCompanyName(msgString);
                // View updates and the next send are posted to mHandler instead of being done
                // here, because this callback is not on the UI thread.
                mHandler.sendEmptyMessage(WHAT_MODULE_COMPANY_NAME_UPDATE);
            }
        }
        else if(commandIndex == Command.CommandIndex.ModuleProductModel) { // 产品型号查询
            if(Command.isSuccessModuleProductModelQueryCommand(msgString, length)) { // 判断查询成功
                // 解析数据
                Command.parseProductModel(msgString);
                mHandler.sendEmptyMessage(WHAT_MODULE_PRODUCT_MODEL_UPDATE);
            }
        }
        else if(commandIndex == Command.CommandIndex.ModuleARMVersion) { // ARM版本查询
            if(Command.isSuccessModuleARMVersionQueryCommand(msgString, length)) { // 判断查询成功
                // 解析数据
                Command.parseARMVersion(msgString);
                mHandler.sendEmptyMessage(WHAT_MODULE_ARM_VERSION_UPDATE);
            }
        }
        else if(commandIndex == Command.CommandIndex.ModuleFPGAVersion) { // FPGA版本查询
            if(Command.isSuccessModuleFPGAVersionQueryCommand(msgString, length)) { // 判断查询成功
                // 解析数据
                Command.parseFPGAVersion(msgString);
                mHandler.sendEmptyMessage(WHAT_MODULE_FPGA_VERSION_UPDATE);
            }
        }
        else if(commandIndex == Command.CommandIndex.ModuleAPVersion) { // AP版本查询
            if(Command.isSuccessModuleAPVersionQueryCommand(msgString, length)) { // 判断查询成功
                // 解析数据
                Command.parseAPVersion(msgString);
                mHandler.sendEmptyMessage(WHAT_MODULE_AP_VERSION_UPDATE);
            }
        }
        else if(commandIndex == Command.CommandIndex.ModuleSerialNumber) { // 序列号查询
            if(Command.isSuccessModuleSerailNumberQueryCommand(msgString, length)) { // 判断查询成功
                // 解析数据
                Command.parseSerialNumber(msgString);
                mHandler.sendEmptyMessage(WHAT_MODULE_SERIAL_NUMBER_UPDATE);
            }
        }
        else if(commandIndex == Command.CommandIndex.ModuleCalibration) { // 模块校准
            // Calibration is the first step of restore, so a calibration failure is reported with
            // the restore failure message and restore is never sent.
            if(Command.isSuccessModuleCalibrationCommand(msgString, length)) { // 判断校准成功
                mHandler.sendEmptyMessage(WHAT_MODULE_CALIBRATION_SUCCESS);
            }
            else { // 校准失败，按恢复出厂设置失败处理
                mHandler.sendEmptyMessage(WHAT_MODULE_RESTORE_FAIL);
            }
        }
        else if(commandIndex == Command.CommandIndex.ModuleRestore) { // 模块恢复出厂设置
            if(Command.isSuccessModuleRestoreCommand(msgString, length)) { // 判断恢复成功
                // A successful restore leads mHandler to show a toast and send time calibration; a
                // failure only shows a toast.
                mHandler.sendEmptyMessage(WHAT_MODULE_RESTORE_SUCCESS);
            }
            else { // 恢复出厂设置失败
                mHandler.sendEmptyMessage(WHAT_MODULE_RESTORE_FAIL);
            }
        } 
    }
    
    /** 消息处理器 */
    private Handler mHandler = new Handler(){
        // Created with no Looper argument during activity construction, so it is bound to the main
        // thread and handleMessage may touch views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // Each query case shows its value and then sends the next query, which keeps exactly
            // one query in flight; the UI fills in top to bottom as replies arrive.
            switch(msg.what) {
                case WHAT_MODULE_COMPANY_NAME_UPDATE : 
                    updateCompanyNameView();
                    // 发送模块产品型号查询命令
                    BluetoothUtil.getInstance().send(mModuleProductModelCommand);
                    break;
                    
                case WHAT_MODULE_PRODUCT_MODEL_UPDATE : 
                    updateProductModelView();
                    // 发送模块ARM版本查询命令
                    BluetoothUtil.getInstance().send(mModuleARMVersionCommand);
                    break;
                    
                case WHAT_MODULE_ARM_VERSION_UPDATE : 
                    updateARMVersionView();
                    // 发送模块FPGA版本查询命令
                    BluetoothUtil.getInstance().send(mModuleFPGAVersionCommand);
                    break;
                    
                case WHAT_MODULE_FPGA_VERSION_UPDATE : 
                    updateFPGAVersionView();
                    // 发送模块AP版本查询命令
                    BluetoothUtil.getInstance().send(mModuleAPVersionCommand);
                    break;
                    
                case WHAT_MODULE_AP_VERSION_UPDATE : 
                    updateAPVersionView();
                    // 发送查询序列号命令
                    BluetoothUtil.getInstance().send(mModuleSerialNumberCommand);
                    break;
                    
                // The serial number is the last query, so this case sends nothing and the chain
                // ends.
                case WHAT_MODULE_SERIAL_NUMBER_UPDATE : 
                    updateSerialNumberView();
                    break;
                    
                // The second step of restore, reached only after the module confirms calibration.
                case WHAT_MODULE_CALIBRATION_SUCCESS : 
                    // 发送恢复出厂设置命令，并进行模块恢复出厂设置
                    BluetoothUtil.getInstance().send(mModuleRestoreCommand);
                    break;
                    
                case WHAT_MODULE_RESTORE_SUCCESS :
                    Toast.makeText(HardwareInfoActivity.this, R.string.restore_success, 
                        Toast.LENGTH_SHORT).show();
                    
                    // 恢复出厂设置成功，发送模块时间校准命令
                    mModuleTimeCalibrationCommand = Command.hexStringToBytes(Command.getModuleTimeCalibrationCommand());
                    // The command is rebuilt from Command on every restore success rather than
                    // cached in initCommand.
                    BluetoothUtil.getInstance().send(mModuleTimeCalibrationCommand);
                    break; 
                    
                // Reached for both a failed calibration and a failed restore, so the user sees the
                // same message for either.
                case WHAT_MODULE_RESTORE_FAIL : 
                    Toast.makeText(HardwareInfoActivity.this, R.string.restore_fail, 
                        Toast.LENGTH_SHORT).show();
                    break;
                    
                default :
                    break;
            }
        }
    };
    
    /**
     * 更新制造商名称视图
     */
    private void updateCompanyNameView() {
        // Each update method shows whatever DeviceState holds when the message is handled, which
        // is expected to be the value the matching parse call just stored.
        mCompanyName.setText(DeviceState.getInstance().mCompanyName);
    }
    
    /**
     * 更新产品型号视图
     */
    private void updateProductModelView() {
        mProductModel.setText(DeviceState.getInstance().mProductModel);
    }
    
    /**
     * 更新ARM版本视图
     */
    private void updateARMVersionView() {
        mARMVersion.setText(DeviceState.getInstance().mARMVersion);
    }
    
    /**
     * 更新FPGA版本视图
     */
    private void updateFPGAVersionView() {
        mFPGAVersion.setText(DeviceState.getInstance().mFPGAVersion);
    }
    
    /**
     * 更新AP版本视图
     */
    private void updateAPVersionView() {
        mAPVersion.setText(DeviceState.getInstance().mAPVersion);
    }
    
    /**
     * 更新序列号视图
     */
    private void updateSerialNumberView() {
        mSerialNumber.setText(DeviceState.getInstance().mSerialNumber);
    }
}
