/*
 * Drives pay pages for a logged-in player and checks that each outcome reaches the pay notifier: a
 * pending order ends in onFailed, the back key in onCancel, and an order marked paid in onSuccess.
 * A pay call with no order info fails before any order is created.
 */
package com.quicksdk.apiadapter.game001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.game.GameActivity;
import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.ui.activity.AtyMLH5;
import com.garrorel.coralsdk.ui.activity.PayPageTest;

import org.junit.Test;

public class PayAdapterTest extends PayPageTest {

    @Test
    public void payPageResultsReachThePayNotifier() throws Exception {
        loggedIn("13800000001");
        AtyMLH5 page = pay("cp-1");
        CoralServer.Order o = order("cp-1");
        assertEquals("1999 r1 勇者 s1 一区", o.money + " " + o.roleId + " " + o.roleName + " " + o.zoneId + " " + o.zoneName);
        followResult(page);
        waitForCall("pay onFailed cp-1 支付失败");
        assertTrue(page.isFinishing());

        page = pay("cp-2");
        page.onBackPressed();
        waitForCall("pay onCancel cp-2");

        page = pay("cp-3");
        order("cp-3").state = CoralServer.Order.PAID;
        followResult(page);
        waitForCall("pay onSuccess cp-3");
        assertTrue(page.isFinishing());
    }

    @Test
    public void payWithoutOrderInfoFails() {
        startGame();
        game.adapters.adtPay().pay(game, "", "", null, null);
        String last = GameActivity.calls.get(GameActivity.calls.size() - 1);
        assertTrue(last, last.startsWith("pay onFailed") && last.endsWith(" 没有订单信息"));
        // The server records every POST before checking it, so an empty list means no create-order
        // post was sent at all.
        assertTrue(server.requests("api/v1/create-order").isEmpty());
    }
}
