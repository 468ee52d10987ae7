package com.quicksdk.apiadapter.game001;

import static com.example.game.ExampleGame.waitFor;

import android.app.Dialog;

import com.example.game.GameActivity;
import com.example.game.GameTest;
import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.InitNotifier;

import org.robolectric.shadows.ShadowDialog;

/** The adapter tests' common steps: the dialog on top, init codes. */
abstract class AdapterTest extends GameTest {

    /** Waits until the dialog showing last has that id with that text. */
    protected static Dialog dialogWith(String idName, String text) {
        waitFor("a dialog with " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && text.equals(text(dialog.getWindow().getDecorView(), idName));
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Sets an init notifier, as the game does, that records the failure's code too. */
    protected static void recordInit() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                GameActivity.calls.add("init onSuccess");
            }

            @Override
            public void onFailed(String code, String msg) {
                GameActivity.calls.add("init onFailed " + code);
            }
        });
    }
}
