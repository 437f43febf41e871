package com.prilanor.jingaobluetooth.data;

/**
 * One timing switch period of the module, with start and end times as "HH:mm".
 */
public class DeviceTimeData {

	// 开始时间
	private String mStartTime = null;
	// 结束时间
	private String mEndTime = null;

	public String getStartTime() {

		return mStartTime;
	}

	/**
	 * The value is stored as given, null included, with no format check.
	 */
	public void setStartTime(String startTime) {

		mStartTime = startTime;
	}

	public String getEndTime() {

		return mEndTime;
	}

	public void setEndTime(String endTime) {

		mEndTime = endTime;
	}
}
