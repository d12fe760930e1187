package org.cocos2dx.utils;

import android.app.Activity;

import com.dalterio.framework.net.CommonParams;
import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.RequestClient;
import com.dalterio.framework.net.Response;

import java.util.HashMap;

public class NetUtils {
	private static final String STEP_URL = "https://api.game.example/game/step";

	/**
	 * Reports how far the player has come (e.g. 100010 SDK init, 1000302 login) to the game server.
	 * The answer is not used.
	 */
	public static void sendTeamTopStep(Activity activity, int step) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("step", String.valueOf(step));
		CommonParams.append(activity, params);
		RequestClient.send(STEP_URL, params, new RequestCallback() {
			@Override
			public void onSuccess(Response response) {
			}

			@Override
			public void onFailure(int errorCode, String message) {
			}
		});
	}
}
