/*
 * Tests the user adapter against the server across five cases. Password login sets the game's user
 * info, and a wrong password gives a toast and a login failure. Logout clears the tokens and the
 * user info. Role data is synced, with an empty zone refused. A switched account reports no age or
 * real name despite channel settings made earlier.
 */
package com.quicksdk.apiadapter.game001;

import static com.example.game.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrorel.coralserver.CoralServer;
import com.quicksdk.entity.GameRoleInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserAdapterTest extends AdapterTest {

    @Test
    public void loginWithPasswordReachesTheGame() {
        CoralServer.User user = loggedIn("13800000001");
        assertEquals(user.uid, UserAdapter.getInstance().getUserInfo(game).getUID());
        // UID maps to the account's uid and user name to its userId; the server's addUser gives
        // pairs such as 10001 and cu10001.
        assertEquals(user.userId, UserAdapter.getInstance().getUserInfo(game).getUserName());
    }

    @Test
    public void wrongPasswordEndsInToastAndLoginFailure() {
        addUser("player1", "abc123", "13800000001");
        startGame();
        loginWithPassword("player1", "abc124");
        waitForToast("密码错误");
        waitForCall("login onFailed ");
    }

    @Test
    public void logoutReachesTheGame() {
        loggedIn("13800000001");
        logout();
        // An empty token map means no login token is left on the server.
        assertTrue(server.tokens.isEmpty());
        assertNull(UserAdapter.getInstance().getUserInfo(game));
    }

    @Test
    public void roleDataReachesSyncRoleAndAnEmptyZoneIsRefused() throws Exception {
        CoralServer.User user = loggedIn("13800000001");
        UserAdapter.getInstance().setGameRoleInfo(game, role(""), false);
        waitForToast("submitRoleData: zoneId不能为空!");
        UserAdapter.getInstance().setGameRoleInfo(game, role("z1"), true);
        UserAdapter.getInstance().setGameRoleInfo(game, role("z1"), false);
        // Exactly two posts are awaited: the empty-zone call must send none, and each post below
        // is checked for zone z1.
        waitFor("two sync-role", () -> server.requests("api/v1/sync-role").size() == 2);
        List<Integer> types = new ArrayList<>();
        for (CoralServer.Request sent : server.requests("api/v1/sync-role")) {
            types.add(sent.body.getInt("type"));
            assertEquals("z1", sent.body.getString("zoneId"));
        }
        // Sorted so the check does not depend on which post arrives first; the two calls give
        // types 1 and 3.
        Collections.sort(types);
        assertEquals("[1, 3]", types.toString());
        // The server keeps only the latest synced role. Its fields show how role() maps: server ID
        // and name go to the zone, and balance goes to gameCoin.
        CoralServer.Role got = user.latestRole;
        assertEquals("z1 一区 r9 战士 12 300", String.join(" ", got.zoneId, got.zoneName, got.roleId,
                got.roleName, got.roleLevel, got.gameCoin));
    }

    @Test
    public void switchAccountTakesTheVerifiedRealNameAndAgeNotThePreviousAccounts() throws Exception {
        loggedIn("13800000001");
        ExtendAdapter.getInstance().setAdultChannel(true);
        ExtendAdapter.getInstance().setAgeChannel(30);
        // The stand-in's check answers with the user it was given, here one with no real name or age.
        UserAdapter.getInstance().switchAccountSuccessed(game, "cu2", "2", "t2");
        // The channel age of 30 set just before does not show: the switched account's age is "0",
        // and the report carries 0 and false.
        assertEquals("0", UserAdapter.getInstance().getUserInfo(game).getAge());
        JSONObject[] reported = new JSONObject[1];
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(game, 105, data -> reported[0] = data);
        assertEquals("cu2 0 false", reported[0].getString("uid") + " " + reported[0].getInt("age") + " "
                + reported[0].getBoolean("realName"));
    }

    /**
     * Builds a role with the given zone id and fixed other values, so the synced role can be
     * compared field by field.
     */
    private static GameRoleInfo role(String zoneId) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID(zoneId);
        role.setServerName("一区");
        role.setGameRoleID("r9");
        role.setGameRoleName("战士");
        role.setGameRoleLevel("12");
        role.setGameBalance("300");
        return role;
    }
}
