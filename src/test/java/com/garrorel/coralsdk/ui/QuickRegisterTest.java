/*
 * Tests one-key registration on the login screen: registerScreen opens the quick-register form and
 * waits for its generated account, and register types a password, sets the agreement box and taps
 * register. A successful run shows the account and password and saves a screenshot of them through
 * MediaStore. It ends in a game login once the bind-phone tip is declined. Failed checks must stop
 * before any request reaches the server, and the last test checks the hashing of the password in
 * the request body directly.
 */
package com.garrorel.coralsdk.ui;

import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;

import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.net.param.ParamQuickRegister;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.ui.dialog.DialogBindPhoneTip;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;

public class QuickRegisterTest extends LoginTestBase {

    private AtyLoginRegister registerScreen() {
        AtyLoginRegister screen = loginScreen();
        click(screen, "tv_oneKeyRegister");
        // The account field appears before its generated name does, so both are waited for.
        waitFor("a generated account", () -> screen.findViewById(id("edit_quick_account")) != null
                && !text(screen.getWindow().getDecorView(), "edit_quick_account").isEmpty());
        return screen;
    }

    private static void register(AtyLoginRegister screen, boolean agree, String password) {
        setText(screen, "edit_password", password);
        ((CheckBox) screen.findViewById(id("agree"))).setChecked(agree);
        click(screen, "btn_register");
    }

    @Test
    public void quickRegisterReachesTheGame() {
        startGame();
        AtyLoginRegister screen = registerScreen();
        View root = screen.getWindow().getDecorView();
        String account = text(root, "edit_quick_account");
        // The phone's gallery: the image MediaStore would keep for the first insert.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        ShadowContentResolver media = shadowOf(screen.getContentResolver());
        // The next MediaStore insert gets id 1, and writes to that image's URI land in gallery, so
        // a saved screenshot makes it non-empty.
        media.setNextDatabaseIdForInserts(1);
        media.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        register(screen, true, "abc123");
        waitFor("the account panel", () -> root.findViewById(id("lyt_accountPwdArea")).getVisibility() == View.VISIBLE);
        assertEquals(account, text(root, "tv_resultAccount"));
        assertEquals("abc123", text(root, "tv_resultPassword"));
        waitForToast("已截图保存至手机相册");
        assertTrue(gallery.size() > 0);
        // The server keeps users by account name and stores the hash of the typed password.
        CoralServer.User user = server.users.get(account);
        assertEquals(CoralServer.sha3("abc123"), user.passwordHash);
        click(screen, "iv_closeRegisterResult");
        // Declining the bind-phone tip lets the login finish and close the register screen.
        view(dialog(DialogBindPhoneTip.class), "btn_cancel").performClick();
        waitForLogin(user);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreementAndPasswordRuleComeFirst() {
        startGame();
        AtyLoginRegister screen = registerScreen();
        register(screen, false, "abc123");
        waitForToast("请先阅读并同意用户协议和隐私政策");
        long tapped = System.currentTimeMillis();
        // Waits until more than a second has passed since the refused tap before tapping register
        // again.
        waitFor("the double-tap guard", () -> System.currentTimeMillis() - tapped > 1000);
        // A three-character password, below the six the rule requires.
        register(screen, true, "ab1");
        waitForToast("密码需为6-20位字母或数字");
        // Both refusals happen on the device, without any fast-register request.
        assertTrue(server.requests("api/v1/open/fast-register").isEmpty());
    }

    @Test
    public void theRegisterBodyHashesThePasswordOnlyOnce() throws Exception {
        ParamQuickRegister typed = new ParamQuickRegister();
        typed.setPassword("abc123");
        // getJson is called once before the check, so a second call must not hash the password
        // again.
        typed.getJson();
        assertEquals(CoralServer.sha3("abc123"), typed.getJson().getString("password"));
        ParamQuickRegister hashed = new ParamQuickRegister();
        hashed.setPassword(CoralServer.sha3("abc123"));
        // A password flagged as already hashed is sent as it is.
        hashed.setPasswordAlreadySHA256(true);
        assertEquals(CoralServer.sha3("abc123"), hashed.getJson().getString("password"));
    }
}
