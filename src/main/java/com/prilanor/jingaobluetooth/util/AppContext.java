/*
 * Keeps one application-wide Context in a static field so code outside Android components can
 * reach it; setAppContext must run before any caller of getAppContext, which returns null until
 * then.
 */
package com.prilanor.jingaobluetooth.util;

import android.content.Context;

/**
 * 程序的Context，使用此类来达到在任何地方直接获取Context对象的目的（非四大组件的Context对象）
 * 
 */
public class AppContext {
	
    /** 使用此标记来决定开发阶段下某些代码是否执行 */
    public static final boolean 						DEBUG = false;
 
 	/** 在此时候间内连续点击两次返回键退出应用程序 */   
    public static final long 							TIME_GAP_FOR_PRESS_BACKKEY_EXIT_APP = 2000L;
    
    private static Context                              mContext = null;

    public static void setAppContext(Context c){
        // Stores the application context rather than c itself, so passing an Activity does not
        // keep that Activity referenced.
        mContext = c.getApplicationContext();
    }

    public  static Context getAppContext(){
        return mContext;
    }
}
