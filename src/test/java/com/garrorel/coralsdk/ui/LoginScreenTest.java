/*
 * Robolectric tests of the login screen, each driving AtyLoginRegister as a player would. A test
 * adds accounts to the in-test CoralServer, starts the game and takes the login screen that opens
 * next. It then types into and taps views by their resource id names, and waits for a toast, a
 * game callback or a finished login. Accounts an earlier run left on the device are seeded with
 * savedAccount or earlierRun before startGame, because the screen reads them when it opens.
 * Several tests read back what the server recorded, such as sms codes by phone and code type or
 * requests by path, to check what the SDK sent.
 */
package com.garrorel.coralsdk.ui;

import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.user.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginScreenTest extends LoginTestBase {

    /**
     * Switches the login screen to its phone tab and asks for a code for that phone; the caller
     * reads the code with smsCode and types it. Needs startGame first so that a login screen is
     * open.
     */
    private AtyLoginRegister phoneTab(String phone) {
        AtyLoginRegister screen = loginScreen();
        click(screen, "rbtn_mobileLogin");
        setText(screen, "edit_account", phone);
        click(screen, "btn_sendVerifyCode");
        return screen;
    }

    /**
     * The reset form replaces the login form inside the same activity, so it is ready once
     * btn_confirm can be found.
     */
    private AtyLoginRegister resetScreen() {
        AtyLoginRegister screen = loginScreen();
        click(screen, "tv_forgetPassword");
        waitFor("the reset screen", () -> screen.findViewById(id("btn_confirm")) != null);
        return screen;
    }

    @Test
    public void phoneCodeLogin() {
        CoralServer.User user = addUser("player1", "abc123", "13800000001");
        startGame();
        AtyLoginRegister screen = phoneTab(user.phone);
        Button send = screen.findViewById(id("btn_sendVerifyCode"));
        // Right after the request the send button is locked and counts down, starting its label at
        // 60s.
        assertFalse(send.isEnabled());
        assertEquals("60s", send.getText().toString());
        // Code type 1 is the one the server made for a phone login of that number.
        setText(screen, "edit_verifyCode", smsCode(user.phone, 1));
        agreeAndEnter(screen);
        waitForLogin(user);
        // One tap on enter must send exactly one phone-login request.
        assertEquals(1, server.requests("api/v1/open/phone-login").size());
    }

    @Test
    public void wrongPhoneCodeEndsInTheServersMessage() {
        CoralServer.User user = addUser("player1", "abc123", "13800000001");
        startGame();
        AtyLoginRegister screen = phoneTab(user.phone);
        String code = smsCode(user.phone, 1);
        // Types a code that surely differs from the real one: if the server made 123456 the test
        // types 654321, otherwise 123456.
        setText(screen, "edit_verifyCode", code.equals("123456") ? "654321" : "123456");
        agreeAndEnter(screen);
        waitForToast("验证码验证失败");
        waitForCall("login onFailed ");
        // A visible decor view means the screen came back for another try after the failed login.
        waitFor("the login screen again", () -> screen.getWindow().getDecorView().getVisibility() == View.VISIBLE);
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        CoralServer.User user = addUser("player1", "abc123", "13800000001");
        // The saved player0 prefills the login form, so the later check that the field shows the
        // phone proves the reset overwrote it.
        savedAccount("player0", "abc000");
        startGame();
        AtyLoginRegister screen = resetScreen();
        setText(screen, "edit_account", user.phone);
        click(screen, "btn_sendVerifyCode");
        setText(screen, "edit_password", "new456");
        // Code type 2 is the reset code, a different type from the phone-login code.
        setText(screen, "edit_verifyCode", smsCode(user.phone, 2));
        click(screen, "btn_confirm");
        waitForToast("重置密码成功");
        waitFor("the login form", () -> screen.findViewById(id("btn_enterGame")) != null
                && user.phone.equals(text(screen.getWindow().getDecorView(), "edit_account_normalLoginArea")));
        // The reset leaves the password field empty, so a password must be typed again.
        assertEquals("", text(screen.getWindow().getDecorView(), "edit_password"));
        // The old password must now be refused by the server before the new one is tried.
        setText(screen, "edit_password", "abc123");
        agreeAndEnter(screen);
        waitForToast("密码错误");
        waitFor("the login screen again", () -> screen.getWindow().getDecorView().getVisibility() == View.VISIBLE);
        setText(screen, "edit_password", "new456");
        agreeAndEnter(screen);
        waitForLogin(user);
    }

    @Test
    public void typedCredentialsStayAfterTheTermsPage() {
        savedAccount("player0", "abc000");
        startGame();
        AtyLoginRegister screen = loginScreen();
        // The form opens prefilled with the saved account.
        assertEquals("player0", text(screen.getWindow().getDecorView(), "edit_account_normalLoginArea"));
        setText(screen, "edit_account_normalLoginArea", "player1");
        setText(screen, "edit_password", "abc123");
        // Opening the terms page, then pausing and resuming the activity, models leaving to read
        // them and coming back; the typed name and password must survive instead of being refilled
        // from the saved account.
        click(screen, "tv_clause");
        new Instrumentation().callActivityOnPause(screen);
        new Instrumentation().callActivityOnResume(screen);
        // The fields are read only after the first fragment is resumed again.
        waitFor("the resume", () -> screen.getSupportFragmentManager().getFragments().get(0).isResumed());
        assertEquals("player1", text(screen.getWindow().getDecorView(), "edit_account_normalLoginArea"));
        assertEquals("abc123", text(screen.getWindow().getDecorView(), "edit_password"));
    }

    @Test
    public void resetCodeForAnUnknownPhoneGivesTheButtonBack() {
        startGame();
        AtyLoginRegister screen = resetScreen();
        // This number was never added to the server.
        setText(screen, "edit_account", "13900000000");
        click(screen, "btn_sendVerifyCode");
        waitForToast("该手机号不存在，请核对下号码");
        Button send = screen.findViewById(id("btn_sendVerifyCode"));
        // After the server refuses, the button is unlocked and shows its idle label instead of a
        // countdown.
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void savedAccountsFillTheFormAndCanBeRemoved() {
        CoralServer.User first = addUser("player1", "abc123", "13800000001");
        CoralServer.User second = addUser("player2", "abc456", "13800000002");
        startGame();
        // Two password logins in a row leave two saved accounts, player2 being the newest.
        loginWithPassword("player1", "abc123");
        waitForLogin(first);
        logoutAndLogin();
        loginWithPassword("player2", "abc456");
        waitForLogin(second);
        logoutAndLogin();
        AtyLoginRegister screen = loginScreen();
        click(screen, "iv_accountListArrow");
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(id("lv_account"));
        // The list ends with footer views, so its count minus the footers counts only saved
        // accounts.
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        // The newest login comes first, and its saved user name is the account's phone rather than
        // the typed name.
        assertEquals(second.phone, ((User) list.getItemAtPosition(0)).getUserName());
        // Tapping the row's remove icon drops that account both from the open list and from
        // CoralUser's stored list.
        list.getAdapter().getView(0, null, list).findViewById(id("iv_exit")).performClick();
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        assertEquals(1, CoralUser.getLoginInfoList().size());
        list.performItemClick(null, 0, 0);
        assertEquals(first.phone, text(screen.getWindow().getDecorView(), "edit_account_normalLoginArea"));
        // A saved account fills in a masked password, not the real one.
        assertEquals("********", text(screen.getWindow().getDecorView(), "edit_password"));
        agreeAndEnter(screen);
        waitForLogin(first);
        // Request index 2 is the third login, made from the saved account; its password must be
        // the stored hash as it is, not hashed again.
        assertEquals(first.passwordHash, server.requests("api/v1/open/login").get(2).body.optString("password"));
    }

    @Test
    public void keepsTheTwelveNewestAccounts() {
        earlierRun(() -> {
            // Saves fourteen entries: user1 to user13, then user5 again.
            for (int i : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 5}) {
                User user = new User();
                user.setUserName("user" + i);
                CoralUser.setCurrentUser(user);
                CoralUser.saveLoginInfo();
            }
            List<String> names = new ArrayList<>();
            for (User user : CoralUser.getLoginInfoList()) names.add(user.getUserName());
            // Newest first and capped at twelve: user5, saved last, heads the list with no second
            // copy, and user1, the oldest, is dropped to keep twelve.
            assertEquals(Arrays.asList("user5", "user13", "user12", "user11", "user10", "user9", "user8",
                    "user7", "user6", "user4", "user3", "user2"), names);
        });
    }

    @Test
    public void floatingWindowTipOpensAndGoesBack() {
        startGame();
        AtyLoginRegister screen = loginScreen();
        click(screen, "tv_flowPermissionTip");
        // The tip page replaces the form in the same activity, so the enter button disappears.
        waitFor("the tip page", () -> screen.findViewById(id("btn_enterGame")) == null);
        assertEquals("悬浮窗设置", text(screen.getWindow().getDecorView(), "tv_title"));
        // The back area returns to the login form.
        click(screen, "lyt_backArea");
        waitFor("the login form", () -> screen.findViewById(id("btn_enterGame")) != null);
    }

    @Test
    public void aPhoneCodeLoginKeepsTheSavedPasswordUsable() {
        CoralServer.User user = addUser("player1", "abc123", "13800000001");
        startGame();
        // A password login first, so a password hash is saved for this account.
        loginWithPassword("player1", "abc123");
        waitForLogin(user);
        logoutAndLogin();
        // Then a phone-code login of the same account, which must not erase that saved password.
        AtyLoginRegister screen = phoneTab(user.phone);
        setText(screen, "edit_verifyCode", smsCode(user.phone, 1));
        agreeAndEnter(screen);
        waitForLogin(user);
        logoutAndLogin();
        AtyLoginRegister again = loginScreen();
        assertEquals(user.phone, text(again.getWindow().getDecorView(), "edit_account_normalLoginArea"));
        // The form still offers the saved password, masked, and it logs in.
        assertEquals("********", text(again.getWindow().getDecorView(), "edit_password"));
        agreeAndEnter(again);
        waitForLogin(user);
    }
}
