/*
 * Annotation with runtime retention, so the event system can read it by reflection. event lists
 * the IDs, such as those in SDKEventKey, that the annotated method receives.
 */
package com.garrorel.coralsdk.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// receiver method
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int[] event();
}
