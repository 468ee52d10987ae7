package com.example.game;

import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.utils.ClickDelayTimeUtil;
import com.garrorel.coralsdk.utils.HeartTask;
import com.quicksdk.apiadapter.game001.UserAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Starts each test as the game does (ExampleGame's host part, then GameActivity), against a new
 * Coral server stand-in. The SDK keeps its state in statics, which outlive a Robolectric test:
 * they are put back to a fresh start here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected static final String PASSWORD = "abc123";

    protected CoralServer server;
    protected GameActivity game;

    @Before
    public void startHost() throws Exception {
        freshProcess();
        server = ExampleGame.startHost();
    }

    /** Puts the SDK's statics back as a new start of the game's process finds them. */
    protected static void freshProcess() throws Exception {
        SDKContext.application = null;
        CoralUser.setCurrentUser(null);
        CoralSDK.setHasSwitchOpt(false);
        CoralSDK.setIsLogoutOpt(false);
        HeyHttpUtils.dialogTips = false;
        HeartTask.close();
        // The double-tap guard keeps the last tap in a static too.
        Field lastClickTime = ClickDelayTimeUtil.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0L);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Starts the game, agrees to the consent dialog and waits for init; login follows. */
    protected GameActivity startGame() {
        game = ExampleGame.startGame();
        return game;
    }

    /** The screen the SDK starts next. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T nextScreen(Class<T> cls) {
        Activity[] screen = new Activity[1];
        waitFor(cls.getSimpleName(), () -> (screen[0] = ExampleGame.startNextActivity()) != null);
        return (T) screen[0];
    }

    /** A server account with a bound phone, so no bind-phone prompt follows its login. */
    protected CoralServer.User addUser(String userName, String password, String phone) {
        CoralServer.User user = server.addUser(userName, CoralServer.sha3(password));
        user.phone = phone;
        return user;
    }

    /** Starts the game and logs player1 (with that phone, or none for "") in on the login screen. */
    protected CoralServer.User loggedIn(String phone) {
        CoralServer.User user = addUser("player1", PASSWORD, phone);
        startGame();
        loginWithPassword("player1", PASSWORD);
        waitForLogin(user);
        return user;
    }

    /** Logs in on the login screen with account and password, as a player does. */
    protected AtyLoginRegister loginWithPassword(String userName, String password) {
        AtyLoginRegister screen = nextScreen(AtyLoginRegister.class);
        setText(screen, "edit_account_normalLoginArea", userName);
        setText(screen, "edit_password", password);
        ((android.widget.CheckBox) screen.findViewById(id("agree"))).setChecked(true);
        click(screen, "btn_enterGame");
        return screen;
    }

    protected static void setText(Activity screen, String idName, String text) {
        ((TextView) screen.findViewById(id(idName))).setText(text);
    }

    protected static String text(View root, String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    protected static void click(Activity screen, String idName) {
        screen.findViewById(id(idName)).performClick();
    }

    /** Like waitFor, but runs only what is due now on the main looper: its clock stands still. */
    protected static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the game's login notifier records for that account. */
    protected static String loginCall(CoralServer.User user) {
        return "login onSuccess uid=" + user.uid + " userName=" + user.userId;
    }

    /**
     * Waits for the game's login call, then for the login's first heartbeat to reach the server: a
     * request still on its way when a test logs out would find its token gone, and its 30011 would
     * hold back the next login.
     */
    protected void waitForLogin(CoralServer.User user) {
        waitForCall(loginCall(user));
        String token = CoralUser.getLoginToken();
        waitFor("the login's first heartbeat", () -> server.requests("api/v2/heart").stream()
                .anyMatch(request -> token.equals(request.authorization)));
    }

    /** Logs out at the game once every request sent has been answered (see waitForLogin). */
    protected void logout() {
        waitForRequestsAnswered();
        UserAdapter.getInstance().logout(game);
        waitForCall("logout onSuccess");
    }

    /** Waits until every request the SDK has sent has been answered. */
    protected static void waitForRequestsAnswered() {
        waitFor("the requests sent", () -> {
            Field field = HeyHttpUtils.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
            return dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
        });
    }

    protected static void waitForCall(String call) {
        waitFor(call, () -> GameActivity.calls.contains(call));
    }

    protected static void waitForToast(String toast) {
        waitFor("toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
