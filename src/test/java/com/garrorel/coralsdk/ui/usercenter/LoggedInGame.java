package com.garrorel.coralsdk.ui.usercenter;

import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.example.game.GameTest;
import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.ui.activity.AtyUserCenter;
import com.garrorel.coralsdk.ui.flow.FlowView;
import com.garrorel.coralsdk.ui.fragment.FrgMe;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * A game with a player logged in (overlay permission granted, so no permission tip), and the
 * user center as the player opens it: through the floating ball.
 */
public abstract class LoggedInGame extends GameTest {

    protected CoralServer.User user;
    protected AtyUserCenter center;

    /** Logs in a player with a bound phone, or without one when phone is "". */
    protected void login(String phone) {
        ShadowSettings.setCanDrawOverlays(true);
        user = loggedIn(phone);
    }

    /** The floating ball's window root, or null when none is on screen. */
    protected static View ball() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (root.findViewById(id("flow_image")) != null) {
                return root;
            }
        }
        return null;
    }

    protected static boolean ballShown() {
        View ball = ball();
        return ball != null && ball.getVisibility() == View.VISIBLE;
    }

    /** Taps the ball and waits for the personal center. */
    protected AtyUserCenter openUserCenter() {
        waitFor("the ball", LoggedInGame::ballShown);
        ball().findViewById(id("flow_image")).performClick();
        center = nextScreen(AtyUserCenter.class);
        waitFor("the personal center", () -> page("tv_userId") != null);
        return center;
    }

    /** The user center's tab of that fragment class, once added. */
    protected Fragment tab(Class<?> cls) {
        return center.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    /** The page showing in the "me" tab, if it holds a view with that id. */
    protected View page(String idName) {
        Fragment me = center.getSupportFragmentManager().findFragmentByTag(FrgMe.class.getName());
        Fragment page = me == null ? null : me.getChildFragmentManager().findFragmentById(id("flyt_me_container"));
        View view = page == null ? null : page.getView();
        return view == null || view.findViewById(id(idName)) == null ? null : view;
    }

    /** Opens a page from the personal center's row and waits for a view of it. */
    protected View openPage(String row, String pageView) {
        page("tv_userId").findViewById(id(row)).performClick();
        waitFor(pageView, () -> page(pageView) != null);
        return page(pageView);
    }

    /** Taps a send-code button until the server made a code and the page said so (it may clear the field then). */
    protected String sendCode(View button, String phone, int type) {
        server.smsCodes.remove(phone + "/" + type);
        ShadowToast.reset();
        waitFor("sms code " + type, () -> {
            if (server.smsCode(phone, type) == null) {
                button.performClick(); // taps within a second of the last are ignored
            }
            String toast = ShadowToast.getTextOfLatestToast();
            return toast != null && toast.startsWith("验证码发送中");
        });
        return server.smsCode(phone, type);
    }

    protected static String clipboard() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getPrimaryClip() == null ? null : clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The ball is a singleton that outlives the test's window: take it down. */
    @After
    public void dropBall() {
        if (game != null) {
            FlowView.getInstance(game).destroy();
        }
    }
}
