/*
 * Checks which path the game's start takes from state stored before it: a saved auto-login account
 * logs in with its stored hash, a stored token logs in by token, an unknown or failed token or an
 * unreadable token answer leads to a tip or the login screen, and the auto-login popup's switch
 * button abandons the login.
 */
package com.garrorel.coralsdk.ui;

import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.example.game.GameActivity;
import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.dao.SharedPreferenceManager;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.ui.dialog.DialogBindPhoneTip;
import com.garrorel.coralsdk.ui.dialog.DialogTip;
import com.garrorel.coralsdk.user.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** What UserAdapter.login does when the last run left a token or an auto-login account. */
public class LoginDispatchTest extends LoginTestBase {

    /** An account without phone, so its saved entry keeps the username. */
    private CoralServer.User autoLoginAccount() {
        CoralServer.User account = server.addUser("player5", CoralServer.sha3("abc123"));
        // The account is saved with its hash marked as already hashed and auto login turned on,
        // then the current user is cleared so the start begins with no one logged in.
        earlierRun(() -> {
            User saved = new User();
            saved.setUserName(account.username);
            saved.setPassword(account.passwordHash);
            saved.setPasswordAlreadySHA256(true);
            CoralUser.setCurrentUser(saved);
            CoralUser.saveLoginInfo();
            SharedPreferenceManager.getInstance().setAutoLogin(true);
            CoralUser.setCurrentUser(null);
        });
        return account;
    }

    private static boolean loginScreenStarted() {
        // Any started activity counts; on these paths the login screen is the only one expected.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    @Test
    public void autoLoginNeedsNoForm() {
        CoralServer.User user = autoLoginAccount();
        startGame();
        // The account has no phone, so the bind-phone tip appears and must be dismissed before the
        // game's login call.
        view(dialog(DialogBindPhoneTip.class), "btn_cancel").performClick();
        waitForLogin(user);
        assertFalse(loginScreenStarted());
        // The saved hash is sent as is, not hashed a second time.
        assertEquals(user.passwordHash, server.requests("api/v1/open/login").get(0).body.optString("password"));
    }

    @Test
    public void autoLoginSwitchButtonOpensTheLoginScreen() throws Exception {
        autoLoginAccount();
        startGame();
        // The popup waits on the main looper's clock after the user info: hold the clock still.
        idleUntil("the popup's wait after the user info", () -> CoralUser.isLogin()
                && CoralUser.getCurrentUser().getUid() != null
                && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id("btn_switchAccount")).performClick();
        nextScreen(AtyLoginRegister.class);
        // Two seconds on the looper clock let any pending timed step run, to show it finishes
        // neither the login nor the bind-phone tip.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(popup.isShowing());
        assertFalse(CoralUser.isLogin());
        assertFalse(GameActivity.calls.toString().contains("login onSuccess"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogBindPhoneTip);
    }

    @Test
    public void storedTokenLogsIn() {
        CoralServer.User user = addUser("player6", "abc123", "13800000006");
        server.tokens.put("token6", user);
        earlierRun(() -> SharedPreferenceManager.getInstance().setLoginToken("token6"));
        startGame();
        waitForLogin(user);
        assertFalse(loginScreenStarted());
        // The token is sent as the request's authorization value.
        assertEquals("token6", server.requests("api/v1/token-login").get(0).authorization);
    }

    @Test
    public void unknownTokenAsksToLogInAgainAndLogsOut() {
        // "stale" is not in server.tokens, so the token login is refused.
        earlierRun(() -> SharedPreferenceManager.getInstance().setLoginToken("stale"));
        startGame();
        DialogTip tip = dialog(DialogTip.class);
        assertEquals("登录token失效,请重新登录", text(tip.getWindow().getDecorView(), "tv_tipContent"));
        view(tip, "btn_confirm").performClick();
        waitForCall("logout onSuccess");
        // Confirming the tip clears the stored token, so the next start does not try it again.
        assertEquals("", SharedPreferenceManager.getInstance().getLoginToken());
        assertFalse(CoralUser.isLogin());
    }

    /** player6 with the token an earlier run left. */
    private CoralServer.User tokenAccount() {
        CoralServer.User user = addUser("player6", "abc123", "13800000006");
        server.tokens.put("token6", user);
        earlierRun(() -> SharedPreferenceManager.getInstance().setLoginToken("token6"));
        return user;
    }

    @Test
    public void aFailedTokenLoginOpensTheLoginScreen() {
        CoralServer.User user = tokenAccount();
        // Only this first token login fails, so the password login that follows goes through.
        server.failNext("api/v1/token-login", 20001, "内部错误");
        startGame();
        loginWithPassword("player6", "abc123");
        waitForLogin(user);
    }

    @Test
    public void aTokenLoginAnswerWithoutTheIdCardOpensTheLoginScreen() throws Exception {
        tokenAccount();
        Field field = HeyHttpUtils.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        // Only token-login answers are changed, with the idCard key renamed; string() consumes the
        // body, so a new one with the same content type is built.
        field.set(null, client.newBuilder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            if (!chain.request().url().encodedPath().endsWith("token-login")) {
                return response;
            }
            String body = response.body().string().replace("\"idCard\"", "\"idCardNo\"");
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();
        }).build());
        try {
            startGame();
            loginScreen();
            assertFalse(CoralUser.isLogin());
        } finally {
            // The client field is static and freshProcess does not reset it, so the original is
            // put back even when the test fails.
            field.set(null, client);
        }
    }
}
