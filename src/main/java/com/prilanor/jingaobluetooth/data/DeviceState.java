/*
 * Holds the last known status of the connected device in one process-wide object reached through
 * getInstance. Readings, configuration and version data sit in plain public string fields, beside
 * a list of timing periods and an open flag that starts true. Callers read and write the fields
 * directly; only the singleton lookup is synchronized. The string constants hold status and alarm
 * texts, and the nested classes group names of FPGA chips, FPGA algorithms, module types and MCU
 * devices. clear resets the readings and drops the singleton so the next getInstance builds a
 * fresh object.
 */
package com.prilanor.jingaobluetooth.data;

import java.util.ArrayList;
import java.util.List;

public class DeviceState {

	private final static String TAG = DeviceState.class.getSimpleName();

	public final static String SV = "SV";
	public final static String HW = "HW";
	public final static String DV = "DV";

	// 系统同步中
	public static String SYNING = "设备正在同步...";
	// FPGA加载失败
	public static String FPGA_LODING_FAIL = "FPGA加载失败";
	// ARM与FPGA通信失败
	public static String FPGA_CONNECT_FAIL = "ARM与FPGA通信失败";
	// 设备VCO失锁
	public static String VCO_LOSE_LOCK = "设备VCO失锁";
	// 失锁告警，设备同步
	public static String LOSE_LOCK_WARN = "设备正在同步";
	// 系统温度过高告警
	public static String HIGH_TEMP_WARN = "设备温度过高";
	// 系统温度过低告警
	public static String LOW_TEMP_WARN = "设备温度过低";
	// 下行输入功率过大告警
	public static String OVER_POWER_WARN = "下行输入功率过大";
	// 上行常开
	public static String UP_OPEN = "上行常开";
	// 下行常开
	public static String DOWN_OPEN = "下行常开";
	// 上下行关闭
	public static String UP_DOWN_CLOSE = "上下行关闭";
	// 同步模式
	public static String SYN_MODULE = "同步模式";
	// 定时功能开启
	public static String TIMING_FUNC_OPEN = "定时功能开启";
	// 定时功能关闭
	public static String TIMING_FUNC_CLOSE = "定时功能关闭";
	// 定时关的时间段
	public static String TIMING_OPEN = "定时关的时间段";
	// 定时开的时间段
	public static String TIMING_CLOSE = "定时开的时间段";
	// 正常CP
	public static String NORMAL_CP = "正常CP";
	// 扩展CP
	public static String EXTENDED_CP = "扩展CP";
	// 内置天线
	public static String INNER_ANTENNA = "内置天线";
	// 外置天线
	public static String OUTER_ANTENNA = "外置天线";

	/**
	 * Single shared instance, created lazily by getInstance and set back to null by clear.
	 */
	private static DeviceState mInstance = null;

	public boolean mIsTimeVerify = false;
	// 是否打开蓝牙
	private boolean mIsOpen = true;
	// 系统状态
	public String mSystemStatus = null;
	// 当前系统温度
	public String mCurrentTemperature = null;
	// 交换模块
	public String mSwitchModule = null;
	// 定时开关机设置
	public String mTimingSwitchStatus = null;
	// 定时关机时间
	public String mTimingCloseStatus = null;
	
	public String mChannel = null;
	// 同步级别
	public String mMainSynCode = null;
	public String mAssistSynCode = null;
	// 电平隔离度
	public String mIsolation = null;
	// 天线状态
	public String mAntennaStatus = null;
	// 上行输入功率
	public String mUpInputPower = null;
	// 上行输出功率
	public String mUpOuputPower = null;
	// 下行输入功率
	public String mDownInputPower = null;
	// 下行输出功率
	public String mDownOuputPower = null;
	// 上下行输出功率差值
	public String mPlus = null;
	// 当前系统时间
	public String mTime = "30303a303030303a303030303a303030303a303030303a303030303a3030";
	// 定时时间段缓存
	private List<DeviceTimeData> mDeviceTimeDataList = null;
	// 定时任务是否开启
	public boolean isTimeOpen = false;
	
	public String mUpAtt = null;
	
	public String mDownAtt = null;
	// TDD帧结构配置 1
	public String mOneTimeSlotRatio = null;
	public String mOneCpSelect = null;
	public String mOneSubframeConfigure = null;
	public String mOneCH1 = null;
	public String mOneCH2 = null;
	public String mOneCH3 = null;
	public String mOneCH4 = null;
	public String mOneCH5 = null;
	// TDD帧结构配置 2
	public String mTwoTimeSlotRatio = null;
	public String mTwoCpSelect = null;
	public String mTwoSubframeConfigure = null;
	public String mTwoCH1 = null;
	public String mTwoCH2 = null;
	public String mTwoCH3 = null;
	public String mTwoCH4 = null;
	public String mTwoCH5 = null;
	// 公司名称
	public String mCompanyName = null;
	// 产品型号
	public String mProductModel = null;
	// ARM版本号
	public String mARMVersion = null;
	// FPGA版本号
	public String mFPGAVersion = null;
	// 蓝牙软件版本
	public String mAPVersion = null;
	// 设备序列号
	public String mSerialNumber = null;

	private DeviceState() {

		// The list is created once here and only emptied later, never replaced, so a reference
		// taken from getDeviceTimeDataList stays tied to this instance.
		mDeviceTimeDataList = new ArrayList<DeviceTimeData>();
	}

	/**
	 * Synchronized on the class so two threads calling at once cannot each build an instance;
	 * access to the fields themselves is not guarded.
	 */
	public synchronized static DeviceState getInstance() {
		if (mInstance == null) {
			mInstance = new DeviceState();
		}

		return mInstance;
	}

	/**
	 * Resets readings to null, mTime to its starting string and isTimeOpen to false, and empties
	 * the timing list; mIsOpen and mIsTimeVerify are left as they are on this object.
	 */
	public void clear() {

		mSystemStatus = null;
		mCurrentTemperature = null;
		mSwitchModule = null;
		mTimingSwitchStatus = null;
		mTimingCloseStatus = null;
		mChannel = null;
		mMainSynCode = null;
		mAssistSynCode = null;
		mIsolation = null;
		mAntennaStatus = null;
		mUpInputPower = null;
		mUpOuputPower = null;
		mDownInputPower = null;
		mDownOuputPower = null;
		mPlus = null;
		// Same text as the field's initial value, so a cleared object reads the way a new one
		// does.
		mTime = "30303a303030303a303030303a303030303a303030303a303030303a3030";
		mDeviceTimeDataList.clear();
		isTimeOpen = false;
		mUpAtt = null;
		mDownAtt = null;
		mOneTimeSlotRatio = null;
		mOneCpSelect = null;
		mOneSubframeConfigure = null;
		mOneCH1 = null;
		mOneCH2 = null;
		mOneCH3 = null;
		mOneCH4 = null;
		mOneCH5 = null;
		mTwoTimeSlotRatio = null;
		mTwoCpSelect = null;
		mTwoSubframeConfigure = null;
		mTwoCH1 = null;
		mTwoCH2 = null;
		mTwoCH3 = null;
		mTwoCH4 = null;
		mTwoCH5 = null;
		mCompanyName = null;
		mProductModel = null;
		mARMVersion = null;
		mFPGAVersion = null;
		mAPVersion = null;
		mSerialNumber = null;
		// Drops the singleton: the next getInstance returns a new object, while callers still
		// holding this one keep the cleared object, and their later writes are not seen through
		// the new instance.
		mInstance = null;
	}

	public void setIsOpen(boolean isOpen) {

		mIsOpen = isOpen;
	}

	/**
	 * Starts true, so this reads open until setIsOpen(false) is called.
	 */
	public boolean isOpen() {

		return mIsOpen;
	}

	/**
	 * Appends without checking for null or duplicates, so the same period can appear twice.
	 */
	public void addDevideTimeData(DeviceTimeData deviceTimeData) {

		mDeviceTimeDataList.add(deviceTimeData);
	}

	public void removeDeviceTimeData(DeviceTimeData deviceTimeData) {

		// Removes the first element that is equal to the argument; if none matches, the list is
		// left unchanged.
		mDeviceTimeDataList.remove(deviceTimeData);
	}

	public void removeDeviceTimeData(int index) {

		// Throws IndexOutOfBoundsException for an index outside 0 to size-1; passing an Integer
		// object instead of an int selects the other overload.
		mDeviceTimeDataList.remove(index);
	}

	public List<DeviceTimeData> getDeviceTimeDataList() {

		// Returns the internal list itself, so any change a caller makes alters the shared state
		// directly.
		return mDeviceTimeDataList;
	}

	/**
	 * Chip name texts; like the other nested groups, it ends with UNKNOW holding the text Unknow.
	 */
	public static final class FPGAChip {
		
		// ECP3-35
		public static final String ECP3_35 = "ECP3-35";
		// ECP5-45
		public static final String ECP5_45 = "ECP5-45";
		// 4CE115
		public static final String CE_115 = "4CE115";
		// 4CE55
		public static final String CE_55 = "4CE55";
		// 5CEFA5
		public static final String CE_FA5 = "5CEFA5";
		// S100T
		public static final String S100T = "S100T";
		// S75T
		public static final String S75T = "S75T";
		// S150T
		public static final String S150T = "S150T";
		// S25
		public static final String S25 = "S25";
		// S45
		public static final String S45 = "S45";
		// Unknow
		public static final String UNKNOW = "Unknow";
	}

	/**
	 * FPGA算法
	 */
	public static final class FPGAAlgorithm {

		public static final String BSM = "BSM";

		public static final String I_BSM = "I-BSM";

		public static final String TBSM = "TBSM";

		public static final String I_TBSM = "I-TBSM";

		public static final String CSM = "CSM";

		public static final String I_CSM = "I-CSM";

		public static final String FSM = "FSM";
		
		public static final String CELL_MATE_M = "CELL_MATE_M";
		
		public static final String CELL_MATE_U = "CELL_MATE_U";
		
		public static final String UNKNOW = "Unknow";
	}

	/**
	 * Module type texts; constant names and values differ in places, for example
	 * SIGNAL_TOUCH_TDLTE holds TDD-MATE.
	 */
	public static final class ModuleType {
		// 合路中心
		public static final String MRP = "MRP";
		// SignalTouch(盲扫通用版)
		public static final String SIGNAL_TOUCH = "SignalTouch";
		// TDD-MATE(盲扫通用版)
		public static final String SIGNAL_TOUCH_TDLTE = "TDD-MATE";
		// TDPICO
		public static final String TDPICO = "TDPICO";
		// TDLTE
		public static final String TDLTE = "TDLTE";
		public static final String LBPA = "LBPA";
		public static final String LPA = "LPA";
		public static final String LNA = "LNA";
		public static final String PA = "PA";
		public static final String MON = "MON";
		public static final String DPD = "DPD";
		public static final String DIG = "DIG";
		public static final String GB = "GB";
		public static final String GBS = "GBS";
		public static final String LB = "LB";
		public static final String MSPBP = "MSPBP";
		public static final String UNKNOW = "Unknow";
	}

	/**
	 * MCU device codes, again with UNKNOW holding the text Unknow.
	 */
	public static final class MCUDevice {

		// V系列
		public static final String SVE = "SVE";
		// R系列
		public static final String SRE = "SRE";
		// RB5000
		public static final String SRB = "SRB";
		public static final String AWL = "AWL";
		public static final String AWQ = "AWQ";
		public static final String SZG = "SZG";
		public static final String S401RC = "S401RC";
		// Unknow
		public static final String UNKNOW = "Unknow";
	}

}
