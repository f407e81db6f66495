/*
 * Stand-in for the XiaoY game-assistant plug-in, which can't be had here. The SDK hands it the game's
 * data; on a scene change (key "onSceneChange") it answers with a plug-in message naming the scene it
 * was told, as JSON. Other data gets no answer.
 */
package xiaoy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XiaoYAssistant {

	/** the plug-in's message for the game, or null when it has nothing to say */
	public static String receive(Map<String, Object> data) {
		if (!"onSceneChange".equals(data.get("key"))) {
			return null;
		}
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("event", "sceneChange");
		message.put("scene", data.get("onSceneMessage"));
		return new JSONObject(message).toString();
	}
}
