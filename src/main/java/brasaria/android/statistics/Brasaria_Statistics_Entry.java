package brasaria.android.statistics;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * SDK 统计: 每个事件(编号, 名称, 数据, 当前角色)追加一行 JSON 到 files/brasaria_statistics.log
 */
public class Brasaria_Statistics_Entry {
	public static final String LOG_FILE = "brasaria_statistics.log";
	private static Brasaria_Statistics_Entry mEntry;

	public static Brasaria_Statistics_Entry getInstance() {
		if (mEntry == null) {
			mEntry = new Brasaria_Statistics_Entry();
		}
		return mEntry;
	}

	public synchronized void sendGameInfoLog(String id, String name, HashMap<String, Object> data) {
		try {
			JSONObject event = new JSONObject();
			event.put("id", id);
			event.put("name", name);
			event.put("data", new JSONObject(data));
			event.put("role", String.valueOf(Brasaria_Entry_Model.getInstance().mGameInfo));
			Logs.i("info", "Brasaria_Statistics_Entry " + event);
			FileWriter writer = new FileWriter(new File(Brasaria_Entry_Model.mActivity.getFilesDir(), LOG_FILE), true);
			writer.write(event + "\n");
			writer.close();
		} catch (Exception e) {
			Logs.e("info", "Brasaria_Statistics_Entry " + e);
		}
	}
}
