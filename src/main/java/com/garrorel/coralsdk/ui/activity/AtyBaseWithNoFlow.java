/*
 * Base for SDK screens that must not coexist with the flow UI: each time one comes to the
 * foreground, it asks FlowManager to tear down the flow for the current game activity.
 */
package com.garrorel.coralsdk.ui.activity;

import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.ui.flow.FlowManager;

public class AtyBaseWithNoFlow extends BaseActivity {
    @Override
    protected void onResume() {
        super.onResume();

        FlowManager.getInstance().destroy(SDKContext.getCurrentGameActivity());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
