package com.garrorel.coralsdk.ui.activity;

import static com.example.game.ExampleGame.id;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.example.game.GameTest;
import com.garrorel.coralserver.CoralServer;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A base for the pay tests: a game order, and the H5 pay page's part, which
 * Robolectric's WebView does not load: the test fetches the page and follows its result link.
 */
public abstract class PayPageTest extends GameTest {

    /** The game pays 19.99 yuan for an order through the channel adapter; returns the pay page. */
    protected AtyMLH5 pay(String cpOrderId) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderId);
        order.setGoodsID("g60");
        order.setGoodsName("60钻");
        order.setCount(1);
        order.setAmount(19.99);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        game.adapters.adtPay().pay(game, "", "ch-" + cpOrderId, order, role);
        return payPage("pay");
    }

    /** The pay page the SDK opened next; it must load that page of the server. */
    protected AtyMLH5 payPage(String page) {
        AtyMLH5 screen = nextScreen(AtyMLH5.class);
        String url = shadowOf(webView(screen)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + page + "/"));
        return screen;
    }

    /** Fetches the page and hands its result link to the page's WebViewClient, as the WebView would. */
    protected void followResult(AtyMLH5 screen) throws IOException {
        WebView webView = webView(screen);
        String html;
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Matcher link = Pattern.compile("<a id=\"result\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        String url = URI.create(server.baseUrl()).resolve(link.group(1)).toString();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The server's order with that developer order id, or its coin order for null. */
    protected CoralServer.Order order(String developerOrder) {
        for (CoralServer.Order o : server.orders.values()) {
            if (developerOrder == null ? CoralServer.Order.COIN.equals(o.kind) : developerOrder.equals(o.developerOrder)) {
                return o;
            }
        }
        throw new AssertionError("no order " + developerOrder);
    }

    private static WebView webView(AtyMLH5 screen) {
        return screen.findViewById(id("wv_content"));
    }
}
