package com.garrorel.coralsdk.ui;

import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.example.game.GameActivity;
import com.example.game.GameTest;
import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.user.User;
import com.quicksdk.apiadapter.game001.UserAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the login and register tests. */
public abstract class LoginTestBase extends GameTest {

    protected AtyLoginRegister loginScreen() {
        return nextScreen(AtyLoginRegister.class);
    }

    protected static void agreeAndEnter(Activity screen) {
        ((CheckBox) screen.findViewById(id("agree"))).setChecked(true);
        click(screen, "btn_enterGame");
    }

    /** Logs out at the game and asks for login again, which opens the login screen. */
    protected void logoutAndLogin() {
        GameActivity.calls.clear();
        logout();
        UserAdapter.getInstance().login(game);
    }

    /** The sms code the stand-in made for that phone and type (what the phone would receive). */
    protected String smsCode(String phone, int type) {
        waitFor("sms code " + type, () -> server.smsCode(phone, type) != null);
        return server.smsCode(phone, type);
    }

    /** Runs SDK code as an earlier run of the game did, before this one starts. */
    protected static void earlierRun(Runnable run) {
        SDKContext.application = RuntimeEnvironment.getApplication();
        try {
            run.run();
        } finally {
            SDKContext.application = null;
        }
    }

    /** An account with its password hash, saved by an earlier run's login. */
    protected static void savedAccount(String userName, String password) {
        earlierRun(() -> {
            User user = new User();
            user.setUserName(userName);
            user.setPassword(CoralServer.sha3(password));
            user.setPasswordAlreadySHA256(true);
            CoralUser.setCurrentUser(user);
            CoralUser.saveLoginInfo();
            CoralUser.setCurrentUser(null);
        });
    }

    /** The dialog of that class once it shows. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T dialog(Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    protected static View view(Dialog dialog, String idName) {
        return dialog.findViewById(id(idName));
    }
}
