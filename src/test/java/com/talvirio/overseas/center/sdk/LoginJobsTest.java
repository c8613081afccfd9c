package com.talvirio.overseas.center.sdk;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LoginJobsTest extends GameTestBase {

    @Test
    public void googleSignInReachesTheGame() throws Exception {
        loginWithGoogle();
        await(() -> game.callbacks.stream().anyMatch(c -> c.startsWith("onAuthResult")));
        assertTrue(game.callbacks.contains("initback 0"));
    }
}
