/*
 * Tests paying from the user center: pending orders on the recharge records page are paid again or
 * cancelled, and a coin recharge updates the shown balance. It also checks that a typed amount is
 * sent in fen and that the customer service page loads its URL. Orders are placed through
 * PayPageTest's pay and backed out of, which leaves them pending. A payment is completed by
 * marking the server's order PAID and then calling followResult, which hands the pay page's result
 * link to its WebViewClient.
 */
package com.garrorel.coralsdk.ui.fragment;

import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.core.Coral;
import com.garrorel.coralsdk.event.SDKEventReceiver;
import com.garrorel.coralsdk.event.Subscribe;
import com.garrorel.coralsdk.net.response.ResponseRechargeRecord;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.ui.activity.AtyMLH5;
import com.garrorel.coralsdk.ui.activity.AtyUserCenter;
import com.garrorel.coralsdk.ui.activity.PayPageTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Pay again and cancel on the recharge records page; coin recharge. */
public class UserCenterPayTest extends PayPageTest {

    /**
     * Messages of the coin events, filled by coinReceiver while it is registered.
     */
    private final List<String> coinEvents = new ArrayList<>();
    private final SDKEventReceiver coinReceiver = new SDKEventReceiver() {
        // Records each event 66 delivered; the coin test waits for its message here.
        @Subscribe(event = 66)
        private void onCoinSuccess(String msg) {
            coinEvents.add(msg);
        }
    };

    /** The user center's personal center, reached as the game opens it. */
    private AtyUserCenter openPersonalCenter() {
        // Opens the user center as the game would, and waits for the personal center's recharge
        // entry.
        Coral.getInstance().showUserCenter(game);
        AtyUserCenter center = nextScreen(AtyUserCenter.class);
        waitFor("the personal center", () -> center.findViewById(id("coral_to_recharge")) != null);
        return center;
    }

    /** Clicks a button in the row of that pending order. */
    private static void clickInRow(ListView list, CoralServer.Order order, String button) {
        // Rows hold recharge records, which carry the order token rather than the developer order
        // id, so the row is found by token.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ResponseRechargeRecord.RechargeRecord record = (ResponseRechargeRecord.RechargeRecord) list.getAdapter().getItem(i);
            if (record.getOrderToken().equals(order.orderToken)) {
                list.getAdapter().getView(i, null, list).findViewById(id(button)).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + order.orderId);
    }

    @Test
    public void pendingOrderIsPaidAgainOrCancelled() throws Exception {
        loggedIn("13800000001");
        // Backing out of the pay page cancels the payment but leaves the order pending on the
        // server.
        pay("cp-1").onBackPressed();
        waitForCall("pay onCancel cp-1");
        pay("cp-2").onBackPressed();
        waitForCall("pay onCancel cp-2");
        AtyUserCenter center = openPersonalCenter();
        click(center, "llyt_rechargeRecord");
        // A one-element array lets the lambda keep the list view it found.
        ListView[] lv = new ListView[1];
        waitFor("two pending orders", () -> (lv[0] = center.findViewById(id("lv_record"))) != null
                && lv[0].getAdapter().getCount() == 2);
        ListView list = lv[0];

        clickInRow(list, order("cp-2"), "payBtn");
        AtyMLH5 page = payPage("pay");
        // The server must report the order paid before the result link is followed, so that the
        // SDK reports success to the game and closes the page.
        order("cp-2").state = CoralServer.Order.PAID;
        followResult(page);
        waitForCall("pay onSuccess cp-2");
        assertTrue(page.isFinishing());

        // Cancelling the remaining order empties the list, marks the order cancelled on the server
        // and shows the empty-list tip.
        clickInRow(list, order("cp-1"), "cancelBtn");
        waitFor("the list without orders", () -> list.getAdapter().getCount() == 0);
        assertEquals(CoralServer.Order.CANCELLED, order("cp-1").state);
        assertEquals(View.VISIBLE, center.findViewById(id("tv_noTip")).getVisibility());
    }

    @Test
    public void paidCoinRechargeShowsTheNewBalance() throws Exception {
        // Registered before paying, so the coin event is not missed.
        Coral.getInstance().registerSDKEventReceiver(coinReceiver);
        loggedIn("13800000001");
        AtyUserCenter center = openPersonalCenter();
        click(center, "coral_to_recharge");
        waitFor("the recharge page", () -> center.findViewById(id("pay_now")) != null);
        click(center, "money_50");
        click(center, "pay_by_wx");
        click(center, "pay_now");
        AtyMLH5 page = payPage("app-pay");
        // Null picks the coin order, which has no developer order id.
        CoralServer.Order coins = order(null);
        // Amounts are in fen: the 50 yuan option gives 5000.
        assertEquals(5000, coins.money);
        coins.state = CoralServer.Order.PAID;
        followResult(page);
        waitFor("the coin event", () -> coinEvents.contains("支付成功"));
        // Choosing pay_by_wx sends payType 1.
        assertEquals(1, server.requests("app-pay").get(0).body.getInt("payType"));
        assertTrue(page.isFinishing());

        // Going back shows the personal center again, with the new balance of 50 yuan as 50.00.
        center.onBackPressed();
        waitFor("the new balance", () -> center.findViewById(id("tv_coralCoin")) != null
                && "50.00".equals(text(center.getWindow().getDecorView(), "tv_coralCoin")));
        Coral.getInstance().unregisterSDKEventReceiver(coinReceiver);
    }

    @Test
    public void aTypedAmountIsRoundedToTheFen() {
        loggedIn("13800000001");
        AtyUserCenter center = openPersonalCenter();
        click(center, "coral_to_recharge");
        waitFor("the recharge page", () -> center.findViewById(id("pay_now")) != null);
        // 4.99 yuan typed becomes 499 fen.
        setText(center, "input_money", "4.99");
        click(center, "pay_by_wx");
        click(center, "pay_now");
        payPage("app-pay");
        assertEquals(499, order(null).money);
    }

    @Test
    public void theCustomerServicePageLoadsItsUrl() {
        // The game is started and its login screen awaited before the service page opens on the
        // game activity.
        startGame();
        nextScreen(AtyLoginRegister.class);
        String url = server.baseUrl() + "care";
        // The service page loads the URL it is given.
        AtyMLH5.actionStart(game, AtyMLH5.TYPE_SERVICE, url);
        AtyMLH5 page = nextScreen(AtyMLH5.class);
        assertEquals(url, shadowOf((WebView) page.findViewById(id("wv_content"))).getLastLoadedUrl());
    }
}
