/*
 * Checks the SDK's request signing and password hashing against the JDK's own SHA3-256: a local
 * HttpServer records one signed request, a length sweep compares the SDK's digest with the JDK's,
 * and the login and fast-register bodies sent to the test server are checked for hashed passwords.
 */
package com.garrorel.coralsdk.net;

import static com.example.game.ExampleGame.ACCESS_KEY_ID;
import static com.example.game.ExampleGame.CLIENT_KEY_SECRET;
import static com.example.game.ExampleGame.id;
import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.CheckBox;

import com.example.game.GameTest;
import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.utils.SHA3Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Request signing and password hashing, checked against the JDK's SHA3-256. */
public class RequestSigningTest extends GameTest {

    @Test
    public void signatureHeaderIsSha3OfTheBodySentAndTheSecret() throws Exception {
        // The game is started first, so the SDK is set up before a request is sent.
        startGame();
        // The handler stores the body in slot 1 before the header in slot 0, and the wait polls
        // slot 0, so the body is already there once the header is seen.
        String[] seen = new String[2];
        // Port 0 lets the system pick a free port; the request URL is built from the port it
        // chose.
        HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", exchange -> {
            seen[1] = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            seen[0] = exchange.getRequestHeaders().getFirst("Signature");
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        capture.start();
        try {
            // The non-ASCII nickname checks that the digest covers the UTF-8 bytes sent, and the
            // 150 'x' characters push the body past one 136-byte SHA3-256 block.
            JSONObject body = new JSONObject().put("nickname", "签名测试玩家")
                    .put("desc", new String(new char[150]).replace('\0', 'x'));
            HeyHttpUtils.doApiRequestAsynPost("api/v1/update-user-info",
                    "http://127.0.0.1:" + capture.getAddress().getPort() + "/", body, false, null);
            waitFor("the request", () -> seen[0] != null);
        } finally {
            // Stopping in finally frees the port even when the wait times out.
            capture.stop(0);
        }
        // The expected header is ACCESS_KEY_ID, a colon, then the hex SHA3-256 of the body exactly
        // as received with CLIENT_KEY_SECRET appended.
        assertEquals(ACCESS_KEY_ID + ":" + sha3(seen[1] + CLIENT_KEY_SECRET), seen[0]);
    }

    @Test
    public void sha3MatchesTheJdkAtEveryPaddingLength() throws Exception {
        StringBuilder text = new StringBuilder();
        // Each pass compares before appending, so lengths 0 to 300 are covered, including the
        // empty string and the 136- and 272-byte block edges; length 3 hashes "abc".
        for (int length = 0; length <= 300; length++) {
            assertEquals("length " + length, sha3(text.toString()), SHA3Util.SHA3_256(text.toString()));
            text.append((char) ('a' + length % 26));
        }
    }

    @Test
    public void passwordsAreSentAsSha3OfWhatWasTyped() throws Exception {
        startGame();
        // "nobody" has no server account, so the login is refused, but the request still shows
        // what was sent as the password.
        AtyLoginRegister screen = loginWithPassword("nobody", "abc123");
        waitForToast("用户不存在");
        assertEquals(sha3("abc123"), server.requests("api/v1/open/login").get(0).body.getString("password"));

        click(screen, "tv_oneKeyRegister");
        // One-key register fills edit_quick_account with a generated name; the test waits until it
        // is not empty before filling in the form.
        waitFor("a generated account", () -> !text(screen.getWindow().getDecorView(), "edit_quick_account").isEmpty());
        setText(screen, "edit_password", "pass5678");
        ((CheckBox) screen.findViewById(id("agree"))).setChecked(true);
        click(screen, "btn_register");
        waitFor("fast-register", () -> !server.requests("api/v1/open/fast-register").isEmpty());
        assertEquals(sha3("pass5678"), server.requests("api/v1/open/fast-register").get(0).body.getString("password"));
    }

    private static String sha3(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // With %02x a negative byte formats as its unsigned value, so -1 becomes "ff" and the 32
        // bytes give 64 lowercase hex characters.
        for (byte b : MessageDigest.getInstance("SHA3-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void aRequestThatCannotBeBuiltEndsInTheFailureCallback() {
        // freshProcess clears SDKContext.application, so it is set here without starting the game.
        SDKContext.application = RuntimeEnvironment.getApplication();
        ErrorInfo[] failure = new ErrorInfo[1];
        HeyHttpUtils.doApiRequestAsynPost("api/v1/user-info", ApiManager.BASE_URLS, null, false, new HeyHttpUtils.CallBack() {
            public void onRequestSuccess(String result) { }
            public void onRequestFailure(ErrorInfo errorInfo) { failure[0] = errorInfo; }
        });
        // The assertion follows the call with no wait, so the failure callback has to run before
        // doApiRequestAsynPost returns.
        assertNotNull(failure[0]);
    }
}
