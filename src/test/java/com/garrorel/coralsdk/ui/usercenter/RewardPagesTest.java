/*
 * Covers the user center's reward and service pages: gifts, the coupon center, vouchers, recharge
 * records and contact-us. Each is opened as a player would, through the floating ball, and checked
 * against the fake CoralServer's lists and request log. List rows are read and tapped through
 * rowText and tapInRow, which address the list's child views. Other tests reach beneath the UI.
 * One swaps HeyHttpUtils' static OkHttp client through reflection so it can answer one path
 * itself. One calls the JSON parsers directly, and one calls two presenters to check the lists
 * they hand to their views.
 */
package com.garrorel.coralsdk.ui.usercenter;

import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garrorel.coralserver.CoralServer;
import com.garrorel.coralsdk.contract.ContractCouponCenter;
import com.garrorel.coralsdk.contract.ContractRechargeRecord;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.response.ResponseCouponCenter;
import com.garrorel.coralsdk.net.response.ResponseRechargeRecord;
import com.garrorel.coralsdk.open.CoinInfo;
import com.garrorel.coralsdk.presenter.PresenterCouponCenter;
import com.garrorel.coralsdk.presenter.PresenterRechargeRecordNoComplete;
import com.garrorel.coralsdk.ui.dialog.DialogContact;
import com.garrorel.coralsdk.ui.fragment.FrgContactUs;
import com.garrorel.coralsdk.ui.fragment.FrgGift;
import com.garrorel.coralsdk.ui.fragment.FrgVoucherControl;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RewardPagesTest extends LoggedInGame {

    /** The text of a view in the row the list shows at that position, or null before it shows. */
    private static String rowText(AbsListView list, int position, String idName) {
        // position is a child index, not an adapter position; the two agree only while the list
        // shows its first item at the top, and nothing here scrolls. A null row covers one not yet
        // laid out, so waits can poll this.
        View row = list.getChildAt(position);
        return row == null ? null : ((TextView) row.findViewById(id(idName))).getText().toString();
    }

    private static void tapInRow(AbsListView list, int position, String idName) {
        // Unlike rowText, the row must already be laid out, or getChildAt returns null and this
        // throws.
        list.getChildAt(position).findViewById(id(idName)).performClick();
    }

    @Test
    public void giftsListAClaimShowsItsCodeWhichCopiesAndAnAppOnlyGiftIsRefused() {
        // The app-only gift goes in at index 0, ahead of the server's other gifts; the wait for
        // three adapter items shows two were there already.
        server.gifts.add(0, new CoralServer.Gift("g0", "APP礼包", "钻石x5", 2, 10, 0, 0, "在APP内领取"));
        login("13800000001");
        openUserCenter();
        click(center, "rbtn_gift");
        waitFor("the gift tab", () -> tab(FrgGift.class) != null && tab(FrgGift.class).getView() != null);
        AbsListView list = tab(FrgGift.class).getView().findViewById(id("lv_gift"));
        waitFor("the gifts", () -> list.getAdapter().getCount() == 3 && list.getChildCount() >= 2);
        assertEquals("新手礼包", rowText(list, 1, "tv_giftTitle"));
        // Before a claim the code column shows asterisks in place of the code.
        assertEquals("**********", rowText(list, 1, "tv_giftCode"));

        tapInRow(list, 1, "btn_getGift");
        // The claimed code is recorded in the gift's claimed map for this user; the row must show
        // exactly that code and then swap the claim button for a copy button.
        waitFor("the code", () -> server.gifts.get(1).claimed.get(user) != null
                && server.gifts.get(1).claimed.get(user).equals(rowText(list, 1, "tv_giftCode")));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(id("btn_copy")).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(id("btn_getGift")).getVisibility());
        tapInRow(list, 1, "btn_copy");
        assertEquals(server.gifts.get(1).claimed.get(user), clipboard());

        // Row 0 is the app-only gift: tapping it shows the APP toast, and the receive-gifts count
        // stays at 1, the earlier claim, so no request went out for it.
        tapInRow(list, 0, "btn_getGift");
        waitForToast("请前往001折手游APP内领取礼包!");
        assertEquals(1, server.requests("api/v1/receive-gifts").size());
    }

    @Test
    public void theCouponCenterGridClaimsACouponWhichThenReadsAsClaimed() {
        login("13800000001");
        openUserCenter();
        AbsListView grid = openPage("llyt_coupon_center", "lv_coupon").findViewById(id("lv_coupon"));
        // The grid must show the server's two coupons, with cell 0 reading ￥1, 满6可用 and the claim
        // label 领取.
        waitFor("the coupons", () -> grid.getChildCount() == 2);
        assertEquals("￥1", rowText(grid, 0, "coupon_faceValue"));
        assertEquals("满6可用", rowText(grid, 0, "coupon_desc"));
        assertEquals("领取", rowText(grid, 0, "coupon_ownState"));
        // performItemClick goes through the grid's item-click listener as a tap on cell 0 would;
        // only that cell turns to 已领 and only its coupon lists the user.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitForToast("领取成功");
        waitFor("claimed", () -> "已领".equals(rowText(grid, 0, "coupon_ownState")));
        assertTrue(server.coupons.get(0).owners.contains(user));
        assertEquals("领取", rowText(grid, 1, "coupon_ownState"));
    }

    @Test
    public void theCouponCenterClaimsTheCouponItsCellShowsAfterTheListChanged() {
        login("13800000001");
        openUserCenter();
        AbsListView first = openPage("llyt_coupon_center", "lv_coupon").findViewById(id("lv_coupon"));
        waitFor("the coupons", () -> first.getChildCount() == 2);
        // Dropping the first coupon at the server, then going back and reopening the page, leaves
        // the grid with one cell; the claim must go to the coupon that cell shows, and the removed
        // coupon must stay without owners.
        CoralServer.Coupon gone = server.coupons.remove(0);
        center.onBackPressed();
        waitFor("the personal center", () -> page("tv_userId") != null);
        AbsListView grid = openPage("llyt_coupon_center", "lv_coupon").findViewById(id("lv_coupon"));
        waitFor("the new list", () -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitForToast("领取成功");
        assertTrue(server.coupons.get(0).owners.contains(user));
        assertTrue(gone.owners.isEmpty());
    }

    @Test
    public void theVoucherTabListsOnlyUsableVouchersWithTheirValueAndCondition() {
        // Times are in seconds: both vouchers began a day ago, one ended an hour ago and one ends
        // in a day, and the codes V-OLD and V-OK tell them apart.
        long now = System.currentTimeMillis() / 1000;
        login("13800000001");
        for (long end : new long[]{now - 3600, now + 86400}) {
            CoralServer.Voucher voucher = new CoralServer.Voucher();
            voucher.couponCode = end > now ? "V-OK" : "V-OLD";
            voucher.faceValue = 500;
            voucher.conditionValue = 3000;
            voucher.beginTime = now - 86400;
            voucher.endTime = end;
            user.vouchers.add(voucher);
        }
        openUserCenter();
        click(center, "rbtn_voucher");
        waitFor("the voucher tab", () -> tab(FrgVoucherControl.class) != null && tab(FrgVoucherControl.class).getView() != null);
        AbsListView list = tab(FrgVoucherControl.class).getView().findViewById(id("lv_voucher"));
        waitFor("the vouchers", () -> list.getChildCount() > 0);
        // Only the unexpired voucher is listed. Values read in hundredths: faceValue 500 shows as
        // 5.00元 and conditionValue 3000 as 30.0元 in the condition text.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("优惠券号: V-OK", rowText(list, 0, "tv_voucherNumber"));
        assertEquals("5.00元", rowText(list, 0, "tv_voucherAmount"));
        assertEquals("充值满30.0元即减", rowText(list, 0, "tv_voucherCondition"));
    }

    @Test
    public void aFailedVoucherLoadOffersARetry() {
        login("13800000001");
        openUserCenter();
        // The failure is set after the center opens; the count of two coupons requests at the end
        // shows none went out before the voucher tab's first load.
        server.failNext("api/v1/coupons", 20001, "内部错误");
        click(center, "rbtn_voucher");
        waitFor("the voucher tab", () -> tab(FrgVoucherControl.class) != null && tab(FrgVoucherControl.class).getView() != null);
        View tip = tab(FrgVoucherControl.class).getView().findViewById(id("tipv_netError"));
        waitFor("the retry tip", () -> tip.getVisibility() == View.VISIBLE);
        // The tip's retry button makes the second request, which succeeds with no vouchers, so the
        // error tip hides and the no-voucher tip shows.
        tip.findViewById(id("btn_confirm_tipView")).performClick();
        waitFor("the empty list", () -> tip.getVisibility() == View.GONE
                && tab(FrgVoucherControl.class).getView().findViewById(id("tv_noVoucherTip")).getVisibility() == View.VISIBLE);
        assertEquals(2, server.requests("api/v1/coupons").size());
    }

    @Test
    public void contactUsTakesAnAnswerWithoutData() throws Exception {
        login("13800000001");
        openUserCenter();
        // okHttpClient is a private static field, read and replaced through reflection; finally
        // puts the original back so later requests reach the fake server as before.
        Field field = HeyHttpUtils.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        AtomicBoolean answered = new AtomicBoolean();
        field.set(null, client.newBuilder().addInterceptor(chain -> {
            // Only paths ending in customer-care are answered here, with code 20000 and no data;
            // all others pass on through chain.proceed.
            if (!chain.request().url().encodedPath().endsWith("customer-care")) return chain.proceed(chain.request());
            answered.set(true);
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":20000,\"msg\":\"ok\"}")).build();
        }).build());
        try {
            FrgContactUs page = new FrgContactUs();
            // The page is added straight to the center's container with commitNow, so its view and
            // its load start at once.
            center.getSupportFragmentManager().beginTransaction().add(id("fly_container"), page).commitNow();
            waitFor("the answer", answered::get);
            // After the answer and any pending request callbacks, idling the main looper runs the
            // UI work posted there; the list must then still have no adapter, since the answer had
            // no data.
            waitForRequestsAnswered();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(((AbsListView) page.getView().findViewById(id("lv_service"))).getAdapter());
        } finally {
            field.set(null, client);
        }
    }

    @Test
    public void rechargeRecordsShowTheNoRecordTipThenThePendingOrder() {
        login("13800000001");
        openUserCenter();
        View page = openPage("llyt_rechargeRecord", "lv_record");
        // The first visit must make exactly one payoff-orders request and show the no-record tip.
        waitFor("the tip", () -> server.requests("api/v1/payoff-orders").size() == 1
                && page.findViewById(id("tv_noTip")).getVisibility() == View.VISIBLE);

        center.onBackPressed();
        waitFor("the personal center", () -> page("tv_userId") != null);
        CoinInfo coins = new CoinInfo();
        coins.setMoney(600);
        // The order is made through ApiManager, not the page; money 600 must show as 珊瑚币6 and
        // 6.0元, a hundredth of it in yuan.
        ApiManager.getInstance().doCreateCoinOrder(coins, null);
        waitFor("the order", () -> server.orders.size() == 1);
        View again = openPage("llyt_rechargeRecord", "lv_record");
        AbsListView list = again.findViewById(id("lv_record"));
        waitFor("the pending order", () -> "珊瑚币6".equals(rowText(list, 0, "tv_productName")));
        assertEquals("6.0元", rowText(list, 0, "tv_orderAmount"));
        assertEquals(View.GONE, again.findViewById(id("tv_noTip")).getVisibility());
    }

    @Test
    public void contactUsShowsTheServersPhoneQqAndWeChatAndCopiesTheLatestRole() throws Exception {
        login("13800000001");
        // The latest role set here feeds the copy button: zone, role name and role id follow the
        // account name and user id in the clipboard text.
        user.latestRole = new CoralServer.Role(new JSONObject().put("zoneName", "一区").put("roleId", "r1").put("roleName", "勇者"));
        openUserCenter();
        page("tv_userId").findViewById(id("iv_contactUs")).performClick();
        waitFor("the contact dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogContact);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog fills its phone and QQ from the server after it opens, so the phone is waited
        // for; the WeChat button starts an activity whose data is the server's careWeChat value.
        waitFor("the phone", () -> server.carePhone.equals(((TextView) dialog.findViewById(id("contact_phone_value"))).getText().toString()));
        assertEquals(server.careQq, ((TextView) dialog.findViewById(id("contact_qq_value"))).getText().toString());
        dialog.findViewById(id("contact_by_wx")).performClick();
        assertEquals(server.careWeChat, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        dialog.findViewById(id("contact_copy")).performClick();
        waitForToast("复制成功!");
        assertEquals("您好，我玩的游戏是《示例游戏》\n账号：player1\n用户ID：" + user.userId + "\n区服：一区\n角色名：勇者\n角色id：r1", clipboard());
    }

    @Test
    public void aListAnswerWithoutItsDataIsAParseError() {
        // A code 20000 answer without data must throw JSONException from both parsers rather than
        // give an empty list.
        assertThrows(JSONException.class, () -> ResponseJsonUtils.parseResponseGiftJson("{\"code\":20000}"));
        assertThrows(JSONException.class, () -> ResponseJsonUtils.parseResponseCouponCenterJson("{\"code\":20000}"));
    }

    @Test
    public void aLoadHandsTheViewANewListAndLeavesTheOneItHandedBefore() {
        login("13800000001");
        CoinInfo coins = new CoinInfo();
        coins.setMoney(600);
        ApiManager.getInstance().doCreateCoinOrder(coins, null);
        waitFor("the order", () -> server.orders.size() == 1);
        List<List<?>> shown = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        new PresenterCouponCenter(new ContractCouponCenter.IView() {
            public void onActionSuccess(List<ResponseCouponCenter.CouponCenter> list) { shown.add(list); sizes.add(list.size()); }
            public void onActionFailure(ErrorInfo errorInfo) { }
        }).doAction(false, 1, 10);
        // Idling the main looper lets callbacks already posted there run before the second
        // presenter starts its load.
        shadowOf(Looper.getMainLooper()).idle();
        new PresenterRechargeRecordNoComplete(new ContractRechargeRecord.IView() {
            public void onActionSuccess(List<ResponseRechargeRecord.RechargeRecord> list) { shown.add(list); sizes.add(list.size()); }
            public void onActionFailure(ErrorInfo errorInfo) { }
        }).doAction(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Four lists are expected in all: the first two empty and the last two holding three items
        // between them.
        waitFor("both loads", () -> shown.size() == 4);
        assertEquals(Arrays.asList(0, 0, 3), Arrays.asList(sizes.get(0), sizes.get(1), sizes.get(2) + sizes.get(3)));
        // Each list must still have the size it had when handed over, so a later load must not
        // change a list a view already holds.
        for (int i = 0; i < 4; i++) {
            assertEquals("list " + i, sizes.get(i).intValue(), shown.get(i).size());
        }
    }
}
