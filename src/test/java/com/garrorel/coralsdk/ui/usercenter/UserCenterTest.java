/*
 * Checks the user center shell and the floating ball that opens it. That covers which tab shows,
 * how tabs switch and survive recreation, what closes the center, and what the personal center
 * reads from the server. It also covers how the ball behaves at login, logout, drag, tap and a
 * refused window. Tests log in through LoggedInGame and reach the center through the ball, through
 * Coral.showUserCenter or through a Robolectric controller. They then wait on views, toasts and
 * the fake server's request log.
 */
package com.garrorel.coralsdk.ui.usercenter;

import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.example.game.GameActivity;
import com.garrorel.coralsdk.core.Coral;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.ui.activity.AtyUserCenter;
import com.garrorel.coralsdk.ui.flow.FlowManager;
import com.garrorel.coralsdk.ui.fragment.FrgGift;
import com.garrorel.coralsdk.ui.fragment.FrgMe;
import com.garrorel.coralsdk.ui.fragment.FrgVoucherControl;
import com.quicksdk.apiadapter.game001.UserAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserCenterTest extends LoggedInGame {

    @Test
    public void theBallOpensTheMeTabTheTabsSwitchATouchBesideThePanelAndBackClose() {
        // Landscape is set before anything starts, so every screen in this test is built in that
        // orientation.
        RuntimeEnvironment.setQualifiers("+land");
        login("13800000001");
        user.nickname = "小珊";
        // The count taken before opening lets the check below prove that opening the center makes
        // exactly one more user-info request.
        int userInfos = server.requests("api/v1/user-info").size();
        openUserCenter();
        assertTrue(((RadioButton) center.findViewById(id("rbtn_me"))).isChecked());
        assertEquals(userInfos + 1, server.requests("api/v1/user-info").size());
        assertEquals("小珊", text(page("tv_nickName"), "tv_nickName"));
        // While the center is open the ball must be hidden.
        assertFalse("the ball is gone over the user center", ballShown());

        click(center, "rbtn_gift");
        waitFor("the gift tab", () -> tab(FrgGift.class) != null && tab(FrgGift.class).isVisible());
        click(center, "rbtn_voucher");
        waitFor("the voucher tab", () -> tab(FrgVoucherControl.class) != null && tab(FrgGift.class).isHidden());
        click(center, "rbtn_me");
        waitFor("the me tab", () -> tab(FrgVoucherControl.class).isHidden() && page("tv_userId").isShown());

        // A down event 10 pixels from the right edge at mid height lies beside the panel; it must
        // finish the center at once, with no wait.
        int x = center.getResources().getDisplayMetrics().widthPixels - 10, y = center.getResources().getDisplayMetrics().heightPixels / 2;
        center.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue("a touch beside the panel closes it", center.isFinishing());

        // Coral.showUserCenter opens the center without the ball, and back must close it too.
        Coral.getInstance().showUserCenter(game);
        center = nextScreen(AtyUserCenter.class);
        waitFor("the personal center", () -> page("tv_userId") != null);
        center.onBackPressed();
        waitFor("back closes the user center", center::isFinishing);
    }

    @Test
    public void theBallShowsAfterLoginAndHidesAtLogoutWithNoLoginTheUserCenterIsRefused() {
        startGame();
        // Before any login the center is refused with a 请先登录 toast instead of opening.
        Coral.getInstance().showUserCenter(game);
        waitForToast("请先登录");
        // Overlay drawing is granted before the login, so the ball can show with no permission
        // tip; logout must hide it again.
        ShadowSettings.setCanDrawOverlays(true);
        loginWithPassword(addUser("player1", PASSWORD, "13800000001").username, PASSWORD);
        waitFor("the ball", LoggedInGame::ballShown);
        logout();
        waitFor("the ball hides", () -> !ballShown());
    }

    @Test
    public void thePersonalCenterShowsTheServersFiguresAndItsAutoLoginSwitchServesTheNextLogin() {
        login("13800000001");
        user.nickname = "小珊";
        // Worked figures: coralCoin 12345 reads 123.45 and growthValue 2500 reads 25, both divided
        // by 100; userLevel 3 reads VIP3.
        user.coralCoin = 12345;
        user.growthValue = 2500;
        user.userLevel = 3;
        user.redeemPoints = 40;
        user.realNameVerifyState = 2;
        openUserCenter();
        View page = page("tv_userId");
        waitFor("the real-name state", () -> "完成认证".equals(text(page, "tv_certification_state")));
        assertEquals("小珊", text(page, "tv_nickName"));
        assertEquals(user.userId, text(page, "tv_userId"));
        assertEquals("123.45", text(page, "tv_coralCoin"));
        assertEquals("25", text(page, "tv_growth_value"));
        assertEquals("VIP3", text(page, "tv_user_level"));
        assertEquals("40", text(page, "tv_redeem_points"));
        assertEquals("当前登录账号：player1", text(page, "tv_loginAccount"));
        assertEquals("V1.1.8 内测", text(page, "tv_sdkVersion"));

        ((CheckBox) page.findViewById(id("switch_autoLogin"))).setChecked(true);
        // With auto-login checked, clearing the logout flag and calling the adapter's login must
        // log the user in again with no screen; open/login then counts two, the first login and
        // this one.
        logout();
        CoralSDK.setIsLogoutOpt(false); // as at the game's next start
        GameActivity.calls.clear();
        UserAdapter.getInstance().login(game);
        waitForLogin(user);
        assertEquals(2, server.requests("api/v1/open/login").size());
    }

    @Test
    public void switchAccountClosesTheUserCenterLogsOutAndTheNextLoginShowsTheLoginScreen() {
        login("13800000001");
        openUserCenter();
        ((CheckBox) page("tv_userId").findViewById(id("switch_autoLogin"))).setChecked(true);
        // Switching account finishes the center at once and logs out; the next adapter login shows
        // the login screen even though auto-login was switched on.
        click(center, "btn_switchAccount");
        assertTrue(center.isFinishing());
        waitForCall("logout onSuccess");
        UserAdapter.getInstance().login(game);
        nextScreen(AtyLoginRegister.class);
    }

    @Test
    public void theGiftTabComesBackWhenTheScreenIsRecreatedAndNoTabIsAddedTwice() {
        login("13800000001");
        // A controller lets the same center be recreated; afterwards the gift tab is restored
        // hidden, the me tab shows, and the manager must hold only two fragments, none added
        // twice.
        ActivityController<AtyUserCenter> controller = Robolectric.buildActivity(AtyUserCenter.class).setup();
        center = controller.get();
        waitFor("the personal center", () -> page("tv_userId") != null);
        click(center, "rbtn_gift");
        waitFor("the gift tab", () -> tab(FrgGift.class) != null && tab(FrgGift.class).isVisible());
        center = controller.recreate().get();
        click(center, "rbtn_me");
        waitFor("the me tab", () -> tab(FrgGift.class).isHidden() && tab(FrgMe.class).isVisible() && page("tv_userId") != null);
        List<Fragment> tabs = center.getSupportFragmentManager().getFragments();
        assertEquals(tabs.toString(), 2, tabs.size());
    }

    /** A touch felt at (x, y) on the ball and at (rawX, rawY) on the screen. */
    private static void touch(View view, int action, int x, int y, int rawX, int rawY) {
        // The event is made at the raw screen point, then offsetLocation moves its local
        // coordinates to (x, y) while raw stays put, e.g. a down at local (10, 10) and raw
        // (params.x + 10, y).
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.offsetLocation(x - rawX, y - rawY);
        view.dispatchTouchEvent(event);
    }

    @Test
    public void aStraightDragTakesTheBallToTheOtherEdgeAndOpensNothingATapOpensTheUserCenter() {
        login("13800000001");
        waitFor("the ball", LoggedInGame::ballShown);
        View image = ball().findViewById(id("flow_image"));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball().getLayoutParams();
        int width = game.getResources().getDisplayMetrics().widthPixels, y = params.y + 10;
        touch(image, MotionEvent.ACTION_DOWN, 10, 10, params.x + 10, y);
        // The move ends 20 pixels from the right edge; on release the ball must snap fully to that
        // edge, its x becoming the screen width, and start no activity.
        touch(image, MotionEvent.ACTION_MOVE, 20, 10, width - 20, y);
        touch(image, MotionEvent.ACTION_UP, 20, 10, width - 20, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width, ((WindowManager.LayoutParams) ball().getLayoutParams()).x);
        assertNull("a drag is no tap", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // A down and an up at one point with no move count as a tap and open the center.
        touch(image, MotionEvent.ACTION_DOWN, 10, 10, width - 10, y);
        touch(image, MotionEvent.ACTION_UP, 10, 10, width - 10, y);
        nextScreen(AtyUserCenter.class);
    }

    @Test
    public void theBallShowsAtTheNextShowAfterItsWindowWasRefused() {
        login("13800000001");
        waitFor("the ball", LoggedInGame::ballShown);
        // The ball is taken down first so that the next show has to add a new window.
        FlowManager.getInstance().destroy(game);
        ShadowContextImpl app = Shadow.extract(RuntimeEnvironment.getApplication().getBaseContext());
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        AtomicBoolean refused = new AtomicBoolean();
        // As the system refuses an overlay window without its permission.
        app.setSystemService(Context.WINDOW_SERVICE, Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    // Only addView is refused, by throwing BadTokenException; every other call
                    // passes through to the real WindowManager.
                    if (method.getName().equals("addView")) {
                        refused.set(true);
                        throw new WindowManager.BadTokenException("permission denied for window type 2038");
                    }
                    return method.invoke(wm, args);
                }));
        FlowManager.getInstance().show(game);
        waitFor("the refused window", refused::get);
        // With the real WindowManager back, a second show must add the window and show the ball.
        app.setSystemService(Context.WINDOW_SERVICE, wm);
        FlowManager.getInstance().show(game); // as the game's next resume does
        waitFor("the ball", LoggedInGame::ballShown);
    }
}
