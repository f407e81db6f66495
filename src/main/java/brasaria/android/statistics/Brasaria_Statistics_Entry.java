/*
 * Reports one game event to the statistics URL from meta-data as an HTTP post, and only logs the
 * reply. The data map is turned into a JSON object, and the current role from Brasaria_Entry_Model
 * is added in its toString form.
 */
package brasaria.android.statistics;

import android.net.Uri;

import com.ixrozo.gamecenter.net.CallBack;
import com.ixrozo.gamecenter.net.HttpConnect;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * SDK 统计: 每个事件(编号, 名称, 数据, 当前角色)发送到 meta-data brasaria_statistics_url
 */
public class Brasaria_Statistics_Entry {
	private static Brasaria_Statistics_Entry mEntry;

	public static Brasaria_Statistics_Entry getInstance() {
		if (mEntry == null) {
			mEntry = new Brasaria_Statistics_Entry();
		}
		return mEntry;
	}

	public void sendGameInfoLog(final String id, String name, HashMap<String, Object> data) {
		// Example: id 117, name sdk-share and data {shareEvent: Success} give
		// ?id=117&name=sdk-share&data=<encoded JSON>&role=<encoded role>. String.valueOf turns a
		// missing role into the text null instead of throwing.
		String url = Brasaria_Entry.meta("brasaria_statistics_url") + "?id=" + Uri.encode(id) + "&name=" + Uri.encode(name)
				+ "&data=" + Uri.encode(new JSONObject(data).toString())
				+ "&role=" + Uri.encode(String.valueOf(Brasaria_Entry_Model.getInstance().mGameInfo));
		new HttpConnect().post(url, new CallBack() {
			@Override
			public void callBack(String reply) {
				Logs.i("info", "Brasaria_Statistics_Entry " + id + " -> " + reply);
			}
		});
	}
}
