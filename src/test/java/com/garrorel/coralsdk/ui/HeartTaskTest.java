/*
 * Checks the heartbeat that follows a login: beats are driven by the main looper's clock at the
 * interval the server gives and stop at logout, and an anti-addiction error in a beat's answer
 * shows a tip whose exit button logs out and closes the game.
 */
package com.garrorel.coralsdk.ui;

import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.dao.SharedPreferenceManager;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.ui.dialog.DialogTip;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class HeartTaskTest extends LoginTestBase {

    /**
     * Interval in seconds given to the server; the tests multiply it by 1000 for looper
     * milliseconds.
     */
    private static final int INTERVAL = 8;

    /** Logs in with a stored token and waits for the first beat. */
    private void loggedIn(int realNameVerifyState) {
        server.heartInterval = INTERVAL;
        ShadowSettings.setCanDrawOverlays(true);
        CoralServer.User user = addUser("player9", "abc123", "13800000009");
        user.realNameVerifyState = realNameVerifyState;
        // The token is known to the server and stored locally before the game starts, so login
        // goes through the stored token without the login screen.
        server.tokens.put("token9", user);
        earlierRun(() -> SharedPreferenceManager.getInstance().setLoginToken("token9"));
        startGame();
        waitForLogin(user);
        waitFor("the first beat", () -> beats() == 1);
        // Only the first beat after a login carries firstHeart 1.
        assertEquals(1, server.requests("api/v2/heart").get(0).body.optInt("firstHeart"));
    }

    private int beats() {
        return server.requests("api/v2/heart").size();
    }

    /** Moves the main looper's clock on, then waits until every request sent has been answered. */
    private static void passTime(long millis) {
        // idleFor runs only the tasks that fall due within the given time, and waiting for the
        // answers afterwards keeps the beat count steady before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        waitForRequestsAnswered();
    }

    @Test
    public void beatsAtTheServersIntervalUntilLogout() throws Exception {
        loggedIn(0);
        // At 7000 ms one second of the 8000 ms interval is still left, so no second beat yet.
        passTime(INTERVAL * 1000 - 1000);
        assertEquals(1, beats());
        passTime(1000);
        assertEquals(2, beats());
        assertEquals(0, server.requests("api/v2/heart").get(1).body.optInt("firstHeart"));
        logout();
        // Three more intervals with no new beat show that logout stopped the heartbeat.
        passTime(INTERVAL * 3000);
        assertEquals(2, beats());
    }

    private DialogTip antiAddictionAnswer(int code, int realNameVerifyState) throws Exception {
        loggedIn(realNameVerifyState);
        // Only the next heart request fails, so the beat that the following passTime fires gets
        // this code and message.
        server.failNext("api/v2/heart", code, "今日游戏时间已用完");
        passTime(INTERVAL * 1000);
        DialogTip tip = dialog(DialogTip.class);
        assertEquals("今日游戏时间已用完", text(tip.getWindow().getDecorView(), "tv_tipContent"));
        return tip;
    }

    private static void exitsTheGame(View exit) {
        assertEquals("退出游戏", ((TextView) exit).getText().toString());
        exit.performClick();
        waitForCall("logout onSuccess");
        waitForCall("exit onSuccess");
    }

    @Test
    public void antiAddictionAnswerEndsInLogoutAndExit() throws Exception {
        exitsTheGame(view(antiAddictionAnswer(23001, 0), "btn_cancel"));
        passTime(INTERVAL * 3000);
        // The count stays at 2, the first beat plus the failed one, so the exit also stopped the
        // heartbeat.
        assertEquals(2, beats());
    }

    @Test
    public void verifiedUserIsOfferedOnlyTheExit() throws Exception {
        DialogTip tip = antiAddictionAnswer(23005, 2);
        // For an account with state 2 and code 23005 the cancel button is hidden, leaving confirm
        // as the exit.
        assertEquals(View.GONE, view(tip, "btn_cancel").getVisibility());
        exitsTheGame(view(tip, "btn_confirm"));
    }

    @Test
    public void aTipWithNoScreenToShowOnHoldsBackNoLaterTip() throws Exception {
        SDKContext.application = RuntimeEnvironment.getApplication();
        // Both screen fields are cleared, so the tip has no activity to show on.
        for (String screen : new String[]{"topActivity", "currentGameActivity"}) {
            Field field = SDKContext.class.getDeclaredField(screen);
            field.setAccessible(true);
            field.set(null, null);
        }
        HeyHttpUtils.tipsDialog("今日游戏时间已用完", "退出游戏", "", true, null);
        passTime(200);
        // dialogTips is back to false after 200 ms, so a tip that could not be shown does not
        // block later ones.
        assertFalse(HeyHttpUtils.dialogTips);
    }
}
