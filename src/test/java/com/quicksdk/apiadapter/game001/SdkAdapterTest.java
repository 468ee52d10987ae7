/*
 * Tests four SDK adapter behaviours. Consent is shown only on the first start, while each init
 * still posts sdk-init. A refused signature ends in an init failure and a toast. Exit asks first,
 * and only the confirm button logs out and reports exit. The permission dialog builder sets its
 * button labels and can hide cancel.
 */
package com.quicksdk.apiadapter.game001;

import static com.example.game.ExampleGame.clickInDialog;
import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.View;

import com.example.game.GameActivity;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.ui.dialog.DialogPermission;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SdkAdapterTest extends AdapterTest {

    @Test
    public void initAsksConsentOnlyOnTheFirstStart() {
        startGame();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals(1, server.requests("api/v1/open/sdk-init").size());

        GameActivity.calls.clear();
        SdkAdapter.getInstance().init(game);
        waitForCall("init onSuccess");
        // The latest dialog is still the consent dialog from the first start, so the second init
        // showed no new dialog.
        assertSame(consent, ShadowDialog.getLatestDialog());
        assertEquals(2, server.requests("api/v1/open/sdk-init").size());
    }

    @Test
    public void refusedKeysEndInTheInitFailure() {
        // A client secret other than the server's makes the server's signature comparison fail,
        // which the last lines expect as both the init failure and the toast.
        AppConfig.getInstance().setConfigValue("clientKeySecret", "not-the-secret");
        Robolectric.buildActivity(GameActivity.class).setup();
        recordInit();
        waitFor("the consent dialog", () -> ShadowDialog.getLatestDialog() != null);
        clickInDialog("btn_confirm");
        waitForCall("init onFailed 签名错误");
        waitForToast("签名错误");
    }

    @Test
    public void exitAsksAndOnlyConfirmExits() {
        loggedIn("13800000001");
        SdkAdapter.getInstance().exit(game);
        dialogWith("tv_tipContent", "确定要退出游戏吗？");
        clickInDialog("btn_cancel");
        SdkAdapter.getInstance().exit(game);
        dialogWith("tv_tipContent", "确定要退出游戏吗？");
        clickInDialog("btn_confirm");
        waitForCall("exit onSuccess");
        // Exactly one onSuccess shows that the cancelled first exit reported nothing.
        assertEquals(1, GameActivity.calls.stream().filter("exit onSuccess"::equals).count());
        assertEquals(1, server.requests("api/v1/logout").size());
        assertFalse(CoralUser.isLogin());
    }

    @Test
    public void thePermissionDialogTakesTheBuildersLabelsAndCanDropCancel() {
        startGame();
        DialogPermission dialog = new DialogPermission.Builder(game).setConfirmBtnText("去设置").setCancelBtnText("暂不").create();
        assertEquals("去设置 暂不", text(dialog.getWindow().getDecorView(), "btn_confirm") + " "
                + text(dialog.getWindow().getDecorView(), "btn_cancel"));
        dialog = new DialogPermission.Builder(game).setDisableCancel(true).create();
        // Disabling cancel hides its button as GONE, so it takes no layout space either.
        assertEquals(View.GONE, dialog.findViewById(id("btn_cancel")).getVisibility());
    }
}
