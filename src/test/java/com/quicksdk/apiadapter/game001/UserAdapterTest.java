package com.quicksdk.apiadapter.game001;

import static org.junit.Assert.assertEquals;

import com.example.game.GameActivity;
import com.example.game.GameTest;
import com.garrorel.coralserver.CoralServer;

import org.junit.Test;

public class UserAdapterTest extends GameTest {

    @Test
    public void loginWithPasswordReachesTheGame() {
        CoralServer.User user = addUser("player1", "abc123", "13800000001");
        startGame();
        loginWithPassword("player1", "abc123");
        waitForCall("login onSuccess uid=" + user.uid + " userName=" + user.userId);
        assertEquals(user.uid, UserAdapter.getInstance().getUserInfo(game).getUID());
    }
}
