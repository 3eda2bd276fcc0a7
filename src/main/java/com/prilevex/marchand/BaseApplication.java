/*
 * Application subclass that publishes itself through a static getter in onCreate. It then
 * registers a NetworkStateChecker receiver for connectivity-change broadcasts and sets up Iconify
 * with the Material icon module, so icon drawables can be built afterwards.
 */
package com.prilevex.marchand;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.prilevex.marchand.broadcast.NetworkStateChecker;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;

public class BaseApplication extends Application {
    private static BaseApplication mInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return mInstance;
    }

    private void registerConnectivityReceiver(Context context) {
        IntentFilter connectivity = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new NetworkStateChecker(), connectivity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other startup steps, so code reached from them can already call
        // getInstance().
        mInstance = this;
        // We register our connection broadcast receiver here
        // on the application start
        registerConnectivityReceiver(this);
        Iconify.with(new MaterialModule());
    }


}
