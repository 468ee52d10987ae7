/*
 * Drives the real-name and bind-phone dialogs that come between a password login and the game's
 * login call, then checks what the server stored and what ExtendAdapter reports for function 105.
 */
package com.garrorel.coralsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.ui.dialog.DialogAuth;
import com.garrorel.coralsdk.ui.dialog.DialogBindPhone;
import com.garrorel.coralsdk.ui.dialog.DialogBindPhoneTip;
import com.garrorel.coralsdk.ui.dialog.DialogTip;
import com.quicksdk.apiadapter.game001.AgeUtils;
import com.quicksdk.apiadapter.game001.ExtendAdapter;

import org.json.JSONObject;
import org.junit.Test;

/** The real-name and bind-phone steps between a login and the game. */
public class AfterLoginTest extends LoginTestBase {

    private static void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    /** What ExtendAdapter reports for function 105 (age / real-name). */
    private JSONObject reportedUserInfo() {
        JSONObject[] reported = new JSONObject[1];
        // The result is read right after the call, so the callback has to run before
        // callFunctionWithParamsCallBack returns, or null comes back.
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(game, 105, result -> reported[0] = result);
        return reported[0];
    }

    /**
     * The account has a phone, so only the real-name step follows its login; timeSwitch picks
     * whether that step can be closed.
     */
    private CoralServer.User realNameUser(int timeSwitch) {
        server.timeSwitch = timeSwitch;
        server.defaultRealNameRegister = 1;
        CoralServer.User user = addUser("player7", "abc123", "13800000007");
        startGame();
        loginWithPassword("player7", "abc123");
        return user;
    }

    @Test
    public void forcedRealNameThenTheGame() throws Exception {
        CoralServer.User user = realNameUser(2);
        DialogAuth auth = dialog(DialogAuth.class);
        // With timeSwitch 2 the close icon is hidden, so the player must verify.
        assertEquals(View.GONE, view(auth, "iv_cancel").getVisibility());
        type(auth, "edit_name", "张三丰");
        // The ID number carries the birth date 19900307, the same date the age assertion below
        // uses.
        type(auth, "edit_certificationNumber", "110101199003071233");
        view(auth, "btn_confirm").performClick();
        waitForLogin(user);
        // The server marks the account as verified with state 2.
        assertEquals(2, user.realNameVerifyState);
        JSONObject reported = reportedUserInfo();
        assertTrue(reported.getBoolean("realName"));
        assertEquals(AgeUtils.getAgeFromBirthTime("19900307"), reported.getInt("age"));
    }

    @Test
    public void realNameLaterShowsTheGuestPromptThenTheGame() throws Exception {
        CoralServer.User user = realNameUser(1);
        // With timeSwitch 1 the real-name dialog can be closed, which leads to a tip showing the
        // server's guest prompt.
        view(dialog(DialogAuth.class), "iv_cancel").performClick();
        DialogTip prompt = dialog(DialogTip.class);
        assertEquals(server.guestPrompt, ((TextView) view(prompt, "tv_tipContent")).getText().toString());
        view(prompt, "btn_cancel").performClick();
        waitForLogin(user);
        JSONObject reported = reportedUserInfo();
        assertFalse(reported.getBoolean("realName"));
        // An unverified account reports realName false and age 0.
        assertEquals(0, reported.getInt("age"));
    }

    @Test
    public void bindPhoneThenTheGame() {
        // server.addUser is called directly rather than the helper, so the account has no phone
        // and the bind-phone tip follows its login.
        CoralServer.User user = server.addUser("player8", CoralServer.sha3("abc123"));
        startGame();
        loginWithPassword("player8", "abc123");
        view(dialog(DialogBindPhoneTip.class), "btn_bind").performClick();
        DialogBindPhone bind = dialog(DialogBindPhone.class);
        type(bind, "edit_account", "13800000008");
        view(bind, "btn_sendVerifyCode").performClick();
        type(bind, "edit_verifyCode", smsCode("13800000008", 3));
        view(bind, "btn_confirm").performClick();
        waitForToast("绑定成功");
        waitForLogin(user);
        assertEquals("13800000008", user.phone);
        // The bound number reaches both the server's account and the SDK's current user.
        assertEquals("13800000008", CoralUser.getCurrentUser().getPhoneNumber());
    }
}
