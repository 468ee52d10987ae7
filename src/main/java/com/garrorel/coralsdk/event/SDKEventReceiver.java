/*
 * Receiver type for SDK events; handle is final, so subclasses cannot change how events reach
 * BaseReceiver.
 */
package com.garrorel.coralsdk.event;

public class SDKEventReceiver extends BaseReceiver {
    
    @Override
    final protected boolean handle(int eventID, Object... params) {
        return super.handle(eventID, params);
    }
}
