package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.garrorel.coralserver.CoralServer;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The start: the host framework's part around {@link GameActivity}. It starts the Coral server
 * stand-in on 127.0.0.1, gives the game's meta-data and AppConfig values, starts the game, agrees
 * to the first-start consent dialog and shows the screen that init and login lead to.
 *
 * Run: mvn -q test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static final String ACCESS_KEY_ID = "example-game";
    public static final String CLIENT_KEY_SECRET = "example-secret";

    /**
     * Starts the server stand-in and sets what the game's manifest meta-data and its AppConfig
     * would hold.
     */
    public static CoralServer startHost() throws java.io.IOException {
        CoralServer server = new CoralServer(ACCESS_KEY_ID, CLIENT_KEY_SECRET);
        String url = server.start();
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("CORAL_ENVIRONMENT", "inner_test");
        metaData.putString("CORAL_INNER_TEST_URL", url);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "example");
        AppConfig.getInstance().setConfigValue("accessKeyId", ACCESS_KEY_ID);
        AppConfig.getInstance().setConfigValue("clientKeySecret", CLIENT_KEY_SECRET);
        GameActivity.calls.clear();
        GameActivity.loggedInUser = null;
        return server;
    }

    /**
     * Runs the main looper, its clock going with the wall clock, until the condition holds; the
     * HTTP answers arrive on okhttp's threads and are posted to it.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Starts the game, agrees to the first-start consent dialog and waits for init. */
    public static GameActivity startGame() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor("the consent dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        System.out.println("[screen] consent dialog");
        clickInDialog("btn_confirm");
        waitFor("init", () -> GameActivity.calls.contains("init onSuccess"));
        return game;
    }

    /** Starts the activity that the SDK asked for last, as the system would. */
    public static Activity startNextActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view with that id name in the dialog that shows last. */
    public static void clickInDialog(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(id(idName));
        view.performClick();
    }

    public static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @Test
    public void start() throws Exception {
        CoralServer server = startHost();
        try {
            startGame();
            Activity[] screen = new Activity[1];
            waitFor("the login screen", () -> (screen[0] = startNextActivity()) != null);
            System.out.println("[screen] " + screen[0].getClass().getSimpleName());
        } finally {
            server.stop();
        }
    }
}
