package com.garrorel.coralsdk.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garrorel.coralsdk.manager.CoralSDK;

/**
 * Base of the SDK screens.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK screens follow the orientation the SDK runs in (set at init, and by
        // RequestPermissionUtil right before it opens a protocol page). Subclasses may override
        // it afterwards, as AtyMLH5 does for pay pages.
        setRequestedOrientation(CoralSDK.isLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
