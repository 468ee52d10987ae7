/*
 * Connects a game activity to the SDK adapters. onCreate registers five notifiers on the QuickSDK
 * singleton, hands the application and this activity to the activity adapter, then calls the SDK
 * adapter's init. A successful init starts login from inside the init notifier, so login always
 * follows a reported init. Every notifier call goes through record, which appends to the static
 * calls list that ExampleGame clears and polls. Each lifecycle override shown forwards to the
 * activity adapter.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.game001.AdapterFactory;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * A game on the host framework: it sets the notifiers, takes the adapters from AdapterFactory,
 * forwards its lifecycle, calls init and, once init succeeds, login. Every notifier call is
 * printed and kept in {@link #calls}.
 */
public class GameActivity extends Activity {

    /**
     * Static, so it outlives each activity instance and is shared with ExampleGame, which clears
     * it in startHost and waits on its entries; entries keep the order in which record was called.
     */
    public static final List<String> calls = new ArrayList<>();
    /**
     * Set only by the login success notifier and reset to null by ExampleGame.startHost, so it
     * holds the last user reported since then.
     */
    public static UserInfo loggedInUser;

    /**
     * Each activity instance builds its own AdapterFactory, and every adapter call in this class
     * goes through it.
     */
    public final IAdapterFactory adapters = new AdapterFactory();

    static void record(String call) {
        System.out.println("[game] " + call);
        calls.add(call);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // Recorded before login is started, so "init onSuccess" always comes before any
                // login entry in calls.
                record("init onSuccess");
                adapters.adtUser().login(GameActivity.this);
            }

            @Override
            public void onFailed(String code, String msg) {
                record("init onFailed " + msg);
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                loggedInUser = userInfo;
                record("login onSuccess uid=" + userInfo.getUID() + " userName=" + userInfo.getUserName());
            }

            @Override
            public void onFailed(String code, String msg) {
                record("login onFailed " + msg);
            }

            @Override
            public void onCancel() {
                record("login onCancel");
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                record("logout onSuccess");
            }

            @Override
            public void onFailed(String code, String msg) {
                record("logout onFailed " + msg);
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                record("pay onSuccess " + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String msg, String trace) {
                record("pay onFailed " + cpOrderID + " " + msg);
            }

            @Override
            public void onCancel(String cpOrderID) {
                record("pay onCancel " + cpOrderID);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                record("exit onSuccess");
            }

            @Override
            public void onFailed(String code, String msg) {
                record("exit onFailed " + msg);
            }
        });
        // All notifiers are registered above before these calls, so results reported from init
        // find them in place; the application goes to the adapter before onCreate, and init comes
        // last.
        adapters.adtActivity().onApplicationInit(getApplication());
        adapters.adtActivity().onCreate(this);
        adapters.adtSdk().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapters.adtActivity().onResume(this);
    }

    @Override
    protected void onPause() {
        // Forwarded before super here, while onResume forwards after super, so the adapter sees a
        // pause before the framework does and a resume after it.
        adapters.adtActivity().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        adapters.adtActivity().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        adapters.adtActivity().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapters.adtActivity().onActivityResult(this, requestCode, resultCode, data);
    }
}
