package com.garrorel.coralsdk.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Event receiver base. A receiver is attached to the static registry when it is built and stays
 * there until detach; attach puts it back. Its @Subscribe methods (its own and its superclasses')
 * are scanned once, on the first event it is visited with.
 */
public abstract class BaseReceiver {

    public interface Visitor<T> {
        void visit(T obj, int eventID, Object... params);
    }

    /**
     * Weak references, so a receiver nobody holds any more drops out by itself.
     */
    private static final List<WeakReference<BaseReceiver>> listReceivers = new ArrayList<>();

    /**
     * Event id to the dispatchers of the methods subscribed to it.
     */
    private final Map<Integer, List<IEventDispatcher>> mapDispatchers = new HashMap<>();
    private volatile boolean isScaned = false;
    private volatile boolean isAttached = false;

    protected BaseReceiver() {
        attach();
    }

    /**
     * Hands every attached receiver to the visitor. The registry is copied first, so a receiver
     * may attach or detach from inside an event; one detached meanwhile is skipped.
     */
    public static void visit(Visitor<BaseReceiver> visitor, int eventID, Object... params) {
        List<BaseReceiver> snapshot = new ArrayList<>();
        synchronized (listReceivers) {
            Iterator<WeakReference<BaseReceiver>> it = listReceivers.iterator();
            while (it.hasNext()) {
                BaseReceiver receiver = it.next().get();
                if (receiver == null) {
                    it.remove();
                } else {
                    snapshot.add(receiver);
                }
            }
        }

        for (BaseReceiver receiver : snapshot) {
            if (receiver.isAttached) {
                visitor.visit(receiver, eventID, params);
            }
        }
    }

    /**
     * Adds this receiver to the registry; a receiver already there is not added twice.
     */
    public void attach() {
        synchronized (listReceivers) {
            if (isAttached) {
                return;
            }
            listReceivers.add(new WeakReference<BaseReceiver>(this));
            isAttached = true;
        }
    }

    /**
     * Removes this receiver from the registry and forgets its subscriptions; after a later attach
     * they are scanned again.
     */
    public void detach() {
        synchronized (listReceivers) {
            Iterator<WeakReference<BaseReceiver>> it = listReceivers.iterator();
            while (it.hasNext()) {
                BaseReceiver receiver = it.next().get();
                if (receiver == null || receiver == this) {
                    it.remove();
                }
            }
            isAttached = false;
        }
        synchronized (mapDispatchers) {
            mapDispatchers.clear();
            isScaned = false;
        }
    }

    public boolean hasScaned() {
        return isScaned;
    }

    /**
     * Builds a dispatcher for every @Subscribe method of the receiver's class and its
     * superclasses, once per event id listed. A method overridden in a subclass is taken only
     * from the subclass.
     */
    public void scanSubscriber(Object receiver) {
        synchronized (mapDispatchers) {
            mapDispatchers.clear();
            Set<String> setSignatures = new HashSet<>();
            for (Class<?> clazz = receiver.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
                for (Method method : clazz.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null) {
                        continue;
                    }
                    if (!Modifier.isPrivate(method.getModifiers())
                            && !setSignatures.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                        continue;
                    }
                    EventDispatcher dispatcher = new EventDispatcher(receiver, method);
                    for (int eventID : subscribe.event()) {
                        List<IEventDispatcher> list = mapDispatchers.get(eventID);
                        if (list == null) {
                            list = new ArrayList<>();
                            mapDispatchers.put(eventID, list);
                        }
                        list.add(dispatcher);
                    }
                }
            }
            isScaned = true;
        }
    }

    /**
     * Runs every method subscribed to the event with the given params.
     *
     * @return true if at least one of them ran
     */
    protected boolean handle(int eventID, Object... params) {
        List<IEventDispatcher> list;
        synchronized (mapDispatchers) {
            List<IEventDispatcher> registered = mapDispatchers.get(eventID);
            if (registered == null) {
                return false;
            }
            list = new ArrayList<>(registered);
        }

        boolean ret = false;
        for (IEventDispatcher dispatcher : list) {
            if (dispatcher.dispatch(params)) {
                ret = true;
            }
        }
        return ret;
    }
}
