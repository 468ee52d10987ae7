/*
 * Calls one reflected method on a receiver held through a weak reference, so a dispatcher does not
 * keep its receiver in memory. The constructor makes the method accessible and records whether it
 * is static and whether it takes parameters. dispatch then invokes it without a receiver when
 * static, or only while the receiver is still reachable. It reports true only when the call was
 * made; if the receiver has been collected or reflection fails, it returns false and the exception
 * is printed.
 */
package com.garrorel.coralsdk.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class EventDispatcher implements IEventDispatcher {
    private Method method;
    private WeakReference<Object> eventReceiverRef;
    private boolean isMethodStatic;
    private boolean isNotMethodParams;

    EventDispatcher(Object object, Method method) {
        this.eventReceiverRef = new WeakReference<Object>(object);
        this.method = method;
        // Needed so private or non-public subscriber methods can be invoked.
        this.method.setAccessible(true);

        isMethodStatic = Modifier.isStatic(this.method.getModifiers());
        Class<?>[] parameterTypes = this.method.getParameterTypes();
        isNotMethodParams = parameterTypes == null || parameterTypes.length == 0;
    }

    @Override
    public boolean dispatch(Object... params) {
        boolean ret = false;

        try {
            if (isMethodStatic) {
                // Methods with no parameters are called without params, so any arguments published
                // with the event are ignored.
                if (isNotMethodParams) {
                    method.invoke(null);
                } else {
                    method.invoke(null, params);
                }
                ret = true;
            } else if (eventReceiverRef.get() != null) {
                if (isNotMethodParams) {
                    method.invoke(eventReceiverRef.get());
                } else {
                    method.invoke(eventReceiverRef.get(), params);
                }
                ret = true;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
