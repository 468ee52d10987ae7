/*
 * Checks that init success and failure events from the event manager reach the game's notifier
 * before the activity is destroyed and again after a new one is set up. GameActivity.calls is
 * static, so both activities record into the same list.
 */
package com.quicksdk.apiadapter.game001;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.game.GameActivity;
import com.garrorel.coralsdk.manager.EventManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ActivityAdapterTest extends AdapterTest {

    @Test
    public void initEventsReachTheGameAlsoAfterTheActivityIsRecreated() {
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        recordInit();
        publishInitEvents();
        first.pause().stop().destroy();
        publishInitEvents();
        Robolectric.buildActivity(GameActivity.class).setup();
        recordInit();
        publishInitEvents();
        // Three rounds are published but only two pairs are expected, so one of the rounds adds
        // nothing to the list.
        assertEquals("[init onSuccess, init onFailed x, init onSuccess, init onFailed x]",
                GameActivity.calls.toString());
    }

    private static void publishInitEvents() {
        EventManager.publishInitSuccess();
        EventManager.publishInitFailure("x");
        // Idling the main looper runs the tasks posted to it, so deliveries are recorded before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
