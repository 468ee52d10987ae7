/*
 * Drives the user center's account pages the way a player would and checks what they show and what
 * the fake CoralServer stores. The pages covered are password, nickname, real-name certification
 * and phone binding. Most tests log in through LoggedInGame and open the personal center through
 * the floating ball. They then open a page from one of its rows with openPage, fill and tap views
 * by id name, and wait for a toast or for the page to change. Two tests skip the UI and call
 * presenters directly, to check how they handle a view that is already destroyed and a success
 * answer that carries no data.
 */
package com.garrorel.coralsdk.ui.usercenter;

import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.contract.ContractGetRealNameStatus;
import com.garrorel.coralsdk.contract.ContractModifyPassword;
import com.garrorel.coralsdk.contract.ContractUpdateRealName;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.param.ParamUpdatePwd;
import com.garrorel.coralsdk.presenter.PresenterGetRealNameStatus;
import com.garrorel.coralsdk.presenter.PresenterModifyPassword;
import com.garrorel.coralsdk.presenter.PresenterUpdateRealName;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.user.User;
import com.quicksdk.apiadapter.game001.UserAdapter;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountPagesTest extends LoggedInGame {

    /**
     * Sets the text of a view on the page by id name; the cast means the id must name a TextView
     * or a subclass such as an EditText, or a ClassCastException follows.
     */
    private static void fill(View page, String idName, String text) {
        ((TextView) page.findViewById(id(idName))).setText(text);
    }

    private static void tap(View page, String idName) {
        // performClick runs the view's click listener at once; an id that is not on this page
        // gives null from findViewById and fails here with a NullPointerException.
        page.findViewById(id(idName)).performClick();
    }

    @Test
    public void modifyPasswordRefusesAWrongOldOneAndTheNewOneThenLogsIn() {
        login("13800000001");
        openUserCenter();
        View page = openPage("llyt_modifyPassword", "edit_old_password");
        fill(page, "edit_old_password", "wrong1");
        fill(page, "edit_new_password", "xyz789");
        fill(page, "edit_new_again_password", "xyz789");
        tap(page, "btn_confirm");
        // The wrong old password must be refused with this toast; the two new-password fields keep
        // their text, so only the old one is refilled before the second confirm.
        waitForToast("密码错误");
        fill(page, "edit_old_password", PASSWORD);
        tap(page, "btn_confirm");
        // A successful change is expected to finish the user center, and the server then holds the
        // SHA3 hash of the new password, not its text.
        waitFor("the user center closes", center::isFinishing);
        assertEquals(CoralServer.sha3("xyz789"), user.passwordHash);

        // Clearing GameActivity.calls before the new login drops the callbacks of the first
        // session, so waitForLogin can only be met by this second login with the new password.
        logout();
        GameActivity.calls.clear();
        UserAdapter.getInstance().login(game);
        loginWithPassword("player1", "xyz789");
        waitForLogin(user);
    }

    @Test
    public void aPhoneAccountWithoutPasswordSetsOneWithACodeToItsPhone() {
        // The account is made with an empty password, so the only way in is the phone-code login
        // below, and the center should offer to set a password rather than change one.
        user = server.addUser("cs100001", "");
        user.phone = "13800000002";
        ShadowSettings.setCanDrawOverlays(true);
        startGame();
        AtyLoginRegister screen = nextScreen(AtyLoginRegister.class);
        click(screen, "rbtn_mobileLogin");
        setText(screen, "edit_account", user.phone);
        // sendCode keeps tapping until the server holds a code under this phone and type 1 and the
        // page showed its 验证码发送中 toast, then returns that code for the field.
        setText(screen, "edit_verifyCode", sendCode(screen.findViewById(id("btn_sendVerifyCode")), user.phone, 1));
        ((CheckBox) screen.findViewById(id("agree"))).setChecked(true);
        click(screen, "btn_enterGame");
        waitForLogin(user);

        openUserCenter();
        // For an account with no password the row reads 设置密码, and the page is found by its
        // send-code button instead of an old-password field.
        assertEquals("设置密码", text(page("tv_userId"), "tv_modifyOrSetPassword"));
        View page = openPage("llyt_modifyPassword", "btn_sendVerifyCode");
        fill(page, "edit_verifyCode", sendCode(page.findViewById(id("btn_sendVerifyCode")), user.phone, 2));
        fill(page, "edit_password", "new456");
        tap(page, "btn_confirm");
        waitForToast("重置密码成功");
        // No wait is needed: the center is expected to be finishing by the time the success toast
        // has appeared.
        assertTrue(center.isFinishing());
        assertEquals(CoralServer.sha3("new456"), user.passwordHash);
    }

    @Test
    public void theNicknameChangesAtTheServerAndOnThePersonalCenter() {
        login("13800000001");
        openUserCenter();
        View page = openPage("llyt_nickName", "edit_nickName"); // the row is hidden; its listener is kept
        fill(page, "edit_nickName", "新昵称");
        tap(page, "btn_save");
        waitForToast("修改成功!");
        // After a save the page returns to the personal center, found by its tv_userId view, which
        // must then show the new name.
        waitFor("the personal center", () -> page("tv_userId") != null);
        assertEquals("新昵称", text(page("tv_userId"), "tv_nickName"));
        assertEquals("新昵称", user.nickname);
    }

    @Test
    public void certificationShowsTheServersStateRefusesABadIdAndTurnsReadOnlyOnceVerified() {
        login("13800000001");
        // The server state is set before the center opens, so the first load of the personal
        // center must read it as 认证失败 and the certification page must show its realNameFail
        // notice.
        user.realNameVerifyState = 3;
        openUserCenter();
        assertEquals("认证失败", text(page("tv_userId"), "tv_certification_state"));
        View page = openPage("llyt_certification", "edit_certificationNumber");
        assertEquals(View.VISIBLE, page.findViewById(id("realNameFail")).getVisibility());
        fill(page, "edit_name", "张三");
        fill(page, "edit_certificationNumber", "110105194912310021");
        tap(page, "btn_confirm");
        waitForToast("身份证号码格式不正确");
        // The first number is refused on the page before any request: the server logged no
        // update-real-name call; the number ending in X is then accepted.
        assertEquals(0, server.requests("api/v2/update-real-name").size());

        fill(page, "edit_certificationNumber", "11010519491231002X");
        tap(page, "btn_confirm");
        waitForToast("提交成功");
        // After a success the input layout and confirm button are hidden and the read-only layout
        // shows the submitted number.
        waitFor("the read-only view", () -> page.findViewById(id("lyt_showInfo")).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(id("lyt_inputInfo")).getVisibility());
        assertEquals(View.GONE, page.findViewById(id("btn_confirm")).getVisibility());
        assertEquals("11010519491231002X", text(page, "tv_certificationNumber"));
    }

    @Test
    public void thePhoneUnbindsAndAnotherBindsAtTheServerAndInCoralUser() {
        login("13800000001");
        openUserCenter();
        assertEquals("更换绑定手机", text(page("tv_userId"), "tv_titleBindPhone"));
        View page = openPage("llyt_modifyPhone", "edit_verifyCode");
        assertEquals("13800000001", text(page, "edit_account"));
        // This number is already bound, so the page opens as an unbind form with the phone filled
        // in, and the code is sent through btn_sendVerifyCode2 with type 4.
        fill(page, "edit_verifyCode", sendCode(page.findViewById(id("btn_sendVerifyCode2")), "13800000001", 4));
        tap(page, "btn_confirm");
        waitForToast("解绑成功");
        waitFor("the personal center", () -> page("tv_userId") != null);
        // Unbinding must clear the phone both at the server and in CoralUser's current user, and
        // turn the row title to 绑定手机.
        assertEquals("", user.phone);
        assertEquals("", CoralUser.getCurrentUser().getPhoneNumber());
        assertEquals("绑定手机", text(page("tv_userId"), "tv_titleBindPhone"));

        // Reopening the same row now gives the bind form: the number is typed in and the code
        // comes from btn_sendVerifyCode with type 3.
        View bind = openPage("llyt_modifyPhone", "edit_verifyCode");
        fill(bind, "edit_account", "13900000002");
        fill(bind, "edit_verifyCode", sendCode(bind.findViewById(id("btn_sendVerifyCode")), "13900000002", 3));
        tap(bind, "btn_confirm");
        waitForToast("绑定成功");
        assertEquals("13900000002", user.phone);
        assertEquals("13900000002", CoralUser.getCurrentUser().getPhoneNumber());
    }

    @Test
    public void aPasswordChangedAfterItsPageIsGoneIsStillSavedForTheNextLogin() {
        login("13800000001");
        // A view whose callbacks do nothing stands for a page that is gone; onViewDestroy runs
        // right after the request is sent, before its answer can arrive.
        ContractModifyPassword.IView gone = new ContractModifyPassword.IView() {
            public void onModifyPasswordSuccessed(String msg) { }
            public void onModifyPasswordFailure(String msg) { }
        };
        PresenterModifyPassword presenter = new PresenterModifyPassword(gone);
        ParamUpdatePwd change = new ParamUpdatePwd();
        change.setOldPwd(PASSWORD);
        change.setNewPassword("xyz789");
        presenter.doModifyPassword(change);
        presenter.onViewDestroy(gone);
        // Even with the view detached, the answer must still update the server hash and the first
        // saved login entry, so a later login from saved credentials uses the new password.
        waitFor("the new password saved", () -> CoralServer.sha3("xyz789").equals(user.passwordHash)
                && CoralServer.sha3("xyz789").equals(CoralUser.getLoginInfoList().get(0).getPassword()));
    }

    @Test
    public void aSuccessAnswerWithoutItsDataEndsInTheCertificationViewsFailure() throws Exception {
        startGame();
        // Port 0 lets the system pick a free port; the handler answers every path with code 20000
        // and no data field.
        HttpServer answer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer.createContext("/", exchange -> {
            byte[] body = "{\"code\":20000,\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answer.start();
        // BASE_URLS is a static shared by every request, so the old value is kept and put back in
        // finally, together with stopping the server, even when the wait fails.
        String base = ApiManager.BASE_URLS;
        List<String> heard = new ArrayList<>();
        try {
            ApiManager.BASE_URLS = "http://127.0.0.1:" + answer.getAddress().getPort() + "/";
            // A fresh User gives both presenters a current user to read before their requests go
            // to the local server.
            CoralUser.setCurrentUser(new User());
            new PresenterGetRealNameStatus(new ContractGetRealNameStatus.IView() {
                public void onGetRealNameStatus() { heard.add("state"); }
                public void onGetRealNameStatusFail(String msg) { heard.add("state failed"); }
            }).doGetRealNameStatus();
            new PresenterUpdateRealName(new ContractUpdateRealName.IView() {
                public void onUpdateRealNameSuccess() { heard.add("update"); }
                public void onUpdateRealNameFailure(String msg) { heard.add("update failed"); }
            }).doUpdateRealName(new JSONObject());
            // Both presenters answer asynchronously; the wait ends once each has called back once,
            // whichever way.
            waitFor("both answers", () -> heard.size() == 2);
        } finally {
            ApiManager.BASE_URLS = base;
            answer.stop(0);
        }
        // A success code without data must reach each view's failure method and not its success
        // method.
        assertTrue(heard.containsAll(Arrays.asList("state failed", "update failed")));
    }
}
