/*
 * Public entry point for sending an event ID with optional arguments to receivers.
 */
package com.garrorel.coralsdk.event;

public interface IEventPublisher {
    void publish(int eventID, Object... params);
}
