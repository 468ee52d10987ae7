/*
 * Package-private contract for calling one subscriber; dispatch reports whether the call was made.
 */
package com.garrorel.coralsdk.event;

interface IEventDispatcher {

    boolean dispatch(Object... params);
}
