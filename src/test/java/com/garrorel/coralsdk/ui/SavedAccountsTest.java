/*
 * Tests what the SDK keeps of past logins: the login dropdown's list, its footer link to the
 * history list, and CoralUser's stored list. Tests seed older accounts with savedAccount or
 * earlierRun before logging in through the game. They then read the results from the login screen,
 * the history list or the stored list. The last test checks that a typed password reaches the
 * preferences only as its hash, and that this hash still logs in.
 */
package com.garrorel.coralsdk.ui;

import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.core.Coral;
import com.garrorel.coralsdk.dao.SharedPreferenceManager;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.ui.activity.AtyUserCenter;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.SharedPreferenceUtil;
import com.quicksdk.apiadapter.game001.UserAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The accounts the SDK keeps after a login: the dropdown's list and the history list. */
public class SavedAccountsTest extends LoginTestBase {

    /**
     * Starts the game, logs the user in with a password and waits until the game has the login.
     */
    private void logIn(CoralServer.User user, String password) {
        startGame();
        loginWithPassword(user.username, password);
        waitForLogin(user);
    }

    @Test
    public void theDropdownsFooterShowsTheAccountsLoggedInBefore() {
        // player0 comes from an earlier run, so two accounts are saved once player1 logs in.
        savedAccount("player0", "abc000");
        logIn(addUser("player1", "abc123", "13800000001"), "abc123");
        logout();
        UserAdapter.getInstance().login(game);
        AtyLoginRegister screen = nextScreen(AtyLoginRegister.class);
        // The form is cleared before the dropdown opens.
        click(screen, "iv_clearInput");
        click(screen, "iv_accountListArrow");
        // The dropdown's footer link opens the history list.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id("tv_historyAccount")).performClick();

        waitFor("the history list", () -> screen.findViewById(id("btn_copyAccount")) != null);
        // The page's account label shows player1's phone.
        assertEquals("账号：13800000001", text(screen.getWindow().getDecorView(), "tv_account"));
        ListView list = screen.findViewById(id("lv_account"));
        // Row 1 is the older account, player0; copying it returns to the login form filled with it
        // and a masked password.
        list.getAdapter().getView(1, null, list).findViewById(id("btn_copyAccount")).performClick();
        waitFor("the login screen", () -> screen.findViewById(id("btn_enterGame")) != null);
        assertEquals("player0", text(screen.getWindow().getDecorView(), "edit_account_normalLoginArea"));
        assertEquals("********", text(screen.getWindow().getDecorView(), "edit_password"));
    }

    @Test
    public void unbindingThePhoneThatIsTheLoginNameDropsItsSavedAccount() {
        String phone = "13800000005";
        // The account's login name is its own phone.
        logIn(addUser(phone, "abc123", phone), "abc123");
        Coral.getInstance().showUserCenter(game);
        AtyUserCenter center = nextScreen(AtyUserCenter.class);
        waitFor("the personal center", () -> center.findViewById(id("llyt_modifyPhone")) != null);
        click(center, "llyt_modifyPhone");
        waitFor("the unbind page", () -> center.findViewById(id("btn_sendVerifyCode2")) != null);
        click(center, "btn_sendVerifyCode2");
        // Code type 4 is the one sent for unbinding the phone.
        waitFor("the sms code", () -> server.smsCode(phone, 4) != null);
        setText(center, "edit_verifyCode", server.smsCode(phone, 4));
        click(center, "btn_confirm");
        waitForToast("解绑成功");
        // Unbinding the phone removes its saved account, leaving none.
        assertEquals(Collections.emptyList(), CoralUser.getLoginInfoList());
    }

    @Test
    public void aTypedPasswordIsSavedOnlyAsItsHashWhichStillLogsIn() {
        CoralServer.User user = addUser("player1", PASSWORD, "13800000001");
        earlierRun(() -> {
            User typed = new User();
            typed.setUserName("player1");
            // The plain password without the already-hashed flag, as a typed login would leave it.
            typed.setPassword(PASSWORD);
            CoralUser.setCurrentUser(typed);
            CoralUser.saveLoginInfo();
            CoralUser.setCurrentUser(null);
            // Neither the last account nor the history list in the preferences may hold the plain
            // password.
            for (String key : new String[]{SharedPreferenceManager.KEY_LAST_ACCOUNT_JSON,
                    SharedPreferenceManager.KEY_HISTORY_ACCOUNT_LIST_JSON}) {
                assertFalse(SharedPreferenceUtil.getString(key, "").contains(PASSWORD));
            }
        });
        startGame();
        AtyLoginRegister screen = nextScreen(AtyLoginRegister.class);
        // The next run prefills a masked password, and logging in with it works, so the stored
        // hash is what the server accepts.
        assertEquals("********", text(screen.getWindow().getDecorView(), "edit_password"));
        agreeAndEnter(screen);
        waitForLogin(user);
    }
}
