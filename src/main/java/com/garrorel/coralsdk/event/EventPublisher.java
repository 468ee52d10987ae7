/*
 * Delivers events through a single shared publisher. publish hands a visitor, the event ID and the
 * arguments to BaseReceiver.visit. For each receiver visited, the visitor first makes the receiver
 * scan its subscriber methods if it has not yet done so, then passes the event to handle.
 */
package com.garrorel.coralsdk.event;

public class EventPublisher implements IEventPublisher {
    private static EventPublisher instance = new EventPublisher();

    public static EventPublisher instance() {
        return instance;
    }

    private BaseReceiver.Visitor<BaseReceiver> mVisitor = new BaseReceiver.Visitor<BaseReceiver>() {
        @Override
        public void visit(BaseReceiver receiver, int eventID, Object... params) {
            if (!receiver.hasScaned()) {
                receiver.scanSubscriber(receiver);
            }
            receiver.handle(eventID, params);
        }
    };

    @Override
    public void publish(final int eventID, final Object... params) {
        BaseReceiver.visit(mVisitor, eventID, params);
    }
}
