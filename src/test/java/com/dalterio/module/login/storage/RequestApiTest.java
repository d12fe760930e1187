/*
 * Sends real login requests through RequestApi to the local server and records the callback's
 * outcome, including whether it ran on the main looper. One callback fills ok, failCode and
 * failMsg, and login polls until either ok or failCode is set. A test that sends twice must clear
 * ok before the second send, or that wait returns at once.
 */
package com.dalterio.module.login.storage;

import android.content.Context;
import android.os.Looper;

import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Map;

import localserver.LocalServer;
import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The HTTP path: RequestApi -> RequestClient -> OpenHttpUtils -> the local server, answers on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Response ok;
    private Integer failCode;
    private String failMsg;
    /**
     * Set by whichever branch fires, so it reflects the latest answer only.
     */
    private boolean onMain;

    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void onSuccess(Response response) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            ok = response;
        }

        @Override
        public void onFailure(int errorCode, String message) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            failCode = errorCode;
            failMsg = message;
        }
    };

    private void login(String password) {
        // The body is JSON joined by hand; a password holding a quote would break it.
        RequestApi.requestLogin(context, callback, "{\"account\":\"alice\",\"password\":\"" + password + "\"}", "1");
        Harness.waitFor(() -> ok != null || failCode != null);
    }

    @Test
    public void answerReachesCallbackOnMainThread() throws Exception {
        LocalServer server = Harness.server();
        server.addAccount("alice", "secret", "", "");
        login("secret");
        assertTrue(onMain);
        assertEquals(200, ok.code);
        assertEquals("alice", new JSONObject(ok.data).getString("uname"));
        // The newest recorded login request carries a non-empty device_id and a time key beyond
        // the JSON fields.
        Map<String, String> sent = server.received("/api/user/login").get(server.received("/api/user/login").size() - 1);
        assertFalse(sent.get("device_id").isEmpty());
        assertTrue(sent.containsKey("time"));

        ok = null;
        login("wrong");
        assertTrue(onMain);
        assertNull(ok);
        // A wrong password comes back through onFailure with 401 and the server's message, never
        // through onSuccess.
        assertEquals(401, (int) failCode);
        assertEquals("密码错误", failMsg);
    }

    @Test
    public void unreachableServerFails() throws Exception {
        Harness.server();
        // Port 0 picks a free port, and closing the socket leaves nothing listening there, so the
        // connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("sdk.server", "http://127.0.0.1:" + port);
        try {
            login("secret");
        } finally {
            Harness.server();
        }
        assertTrue(onMain);
        // A request that never reaches a server reports code -1, still on the main thread.
        assertEquals(-1, (int) failCode);
        assertNull(ok);
    }
}
