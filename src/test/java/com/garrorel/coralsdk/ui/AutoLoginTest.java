package com.garrorel.coralsdk.ui;

import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.game.ExampleGame;
import com.example.game.GameActivity;
import com.example.game.GameTest;
import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.core.Coral;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.ui.activity.AtyUserCenter;
import com.garrorel.coralsdk.ui.dialog.DialogBindPhoneTip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Auto login (saved password + the personal center's switch) and its popup's switch button. */
public class AutoLoginTest extends GameTest {

    /** Logs in, turns auto login on in the personal center, logs out and starts the game anew. */
    private void autoLoginNextStart(CoralServer.User user, String password) throws Exception {
        startGame();
        loginWithPassword(user.username, password);
        waitForLogin(user);
        Coral.getInstance().showUserCenter(game);
        AtyUserCenter center = nextScreen(AtyUserCenter.class);
        waitFor("the personal center", () -> center.findViewById(id("switch_autoLogin")) != null);
        click(center, "switch_autoLogin");
        logout();
        // Auto login waits for the next start of the game (a logout in this run leads to the login
        // screen): a new process, so the SDK's statics start afresh.
        freshProcess();
        GameActivity.calls.clear();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitForCall("init onSuccess");
    }

    @Test
    public void autoLoginFiresForAPhoneBoundAccount() throws Exception {
        CoralServer.User user = addUser("player1", "abc123", "13800000001");
        autoLoginNextStart(user, "abc123");
        String loggedIn = loginCall(user);
        waitFor("auto login or the login screen", () -> GameActivity.calls.contains(loggedIn)
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(GameActivity.calls.toString(), GameActivity.calls.contains(loggedIn));
    }

    @Test
    public void quickRegisterAfterSwitchingInTheAutoLoginPopupReachesTheGame() throws Exception {
        autoLoginNextStart(addUser("player1", "abc123", "13800000001"), "abc123");
        // The popup waits on the main looper's clock before it goes on: hold the clock still.
        idleUntil("the popup's wait after the user info", () -> CoralUser.isBindPhone()
                && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id("btn_switchAccount")).performClick();

        AtyLoginRegister screen = nextScreen(AtyLoginRegister.class);
        click(screen, "tv_oneKeyRegister");
        waitFor("a generated name", () -> screen.findViewById(id("edit_quick_account")) != null
                && !text(screen.getWindow().getDecorView(), "edit_quick_account").isEmpty());
        String name = text(screen.getWindow().getDecorView(), "edit_quick_account");
        setText(screen, "edit_password", "abc123");
        screen.findViewById(id("agree")).performClick();
        click(screen, "btn_register");
        waitFor("the register result", () -> screen.findViewById(id("lyt_accountPwdArea")).isShown());
        click(screen, "iv_closeRegisterResult");
        waitFor("the bind-phone prompt", () -> ShadowDialog.getLatestDialog() instanceof DialogBindPhoneTip);
        ExampleGame.clickInDialog("btn_cancel");
        CoralServer.User user = server.users.get(name);
        waitForLogin(user);
    }
}
