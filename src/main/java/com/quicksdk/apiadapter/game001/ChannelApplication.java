/*
 * Empty Application subclass that inherits all of Application's behavior unchanged.
 */
package com.quicksdk.apiadapter.game001;

import android.app.Application;

public class ChannelApplication extends Application {
}
