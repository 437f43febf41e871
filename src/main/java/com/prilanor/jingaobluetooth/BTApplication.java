/*
 * Stores the Application instance in AppContext when the process starts, before any activity runs.
 */
package com.prilanor.jingaobluetooth;

import android.app.Application;

import com.prilanor.jingaobluetooth.util.AppContext;

/**
 * 程序入口，保存全局Context供BluetoothUtil和UIKit使用
 */
public class BTApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setAppContext(this);
    }
}
