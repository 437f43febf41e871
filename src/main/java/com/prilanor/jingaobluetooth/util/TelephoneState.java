/*
 * Lazily builds a single object that fetches the system TelephonyManager through AppContext and
 * keeps an empty list for PhoneStateListener objects. Its signal listener forwards each
 * signal-strength callback to the base implementation and does nothing else.
 */
package com.prilanor.jingaobluetooth.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class TelephoneState {
	
	/** 本模块标签 */
	private final static String TAG = TelephoneState.class.getSimpleName();
	
	private static TelephoneState 							mInstance = null;
	
	private TelephonyManager                                mTelephoneManager = null; 
	
	private List<PhoneStateListener>                        listenerList = null; 
	
	
	public static synchronized  TelephoneState 	getInstance(){
		if( null == mInstance ){
			mInstance = new TelephoneState();
		}
		return mInstance;
	}
	
	private TelephoneState(){
		// AppContext.setAppContext must already have run; otherwise getAppContext returns null and
		// this line throws a NullPointerException on the first getInstance call.
		this.mTelephoneManager = (TelephonyManager) AppContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		this.listenerList = new ArrayList<PhoneStateListener>();

	}
	
	
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
            }

 

    };

}
