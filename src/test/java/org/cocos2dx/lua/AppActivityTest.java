/*
 * Starts AppActivity through Robolectric, then checks what it hands to Lua, read from
 * Cocos2dxLuaJavaBridge.calls, and which steps it reports to the local server. A global call is
 * recorded as "global:<name>:<arg>", and a Lua function answer as "fn:<id>:<value>" followed by
 * "release:<id>".
 */
package org.cocos2dx.lua;

import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Harness;

import static org.junit.Assert.*;

/** The game started as Android starts it, then called as Lua calls it; Lua's side is the bridge stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final List<String> calls = Cocos2dxLuaJavaBridge.calls;
    private LocalServer server;

    @Before
    public void setUp() {
        server = Harness.server();
        calls.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void startReachesLuaAfterSdkInitAndReportsTheStep() {
        Harness.waitFor(() -> calls.contains("global:gf_afterSdkInit:"));
        Harness.waitFor(() -> stepReported("100010"));
    }

    @Test
    public void loginAnswersTheVerifyFunctionWithTokenUtimeAndGid() throws Exception {
        // Waiting for gf_afterSdkInit first means login runs on an initialized SDK.
        Harness.waitFor(() -> calls.contains("global:gf_afterSdkInit:"));
        AppActivity.login(7, 8);
        Harness.waitFor(() -> calls.contains("release:7"));
        // The answer is the call just before function 7's release; after a successful login,
        // function 8 gets no answer.
        String answer = calls.get(calls.indexOf("release:7") - 1);
        assertTrue(answer, answer.startsWith("fn:7:"));
        JSONObject json = new JSONObject(answer.substring("fn:7:".length()));
        assertFalse(json.getString("token").isEmpty());
        assertTrue(json.getLong("utime") > 0);
        assertEquals("10001", json.getString("gid"));
        assertFalse(calls.contains("fn:8:"));
        Harness.waitFor(() -> stepReported("1000302"));
    }

    /**
     * Scans every request the server received on /game/step for this step value.
     */
    private boolean stepReported(String step) {
        for (Map<String, String> params : server.received("/game/step")) {
            if (step.equals(params.get("step"))) {
                return true;
            }
        }
        return false;
    }
}
