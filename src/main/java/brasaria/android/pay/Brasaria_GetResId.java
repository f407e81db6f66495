/*
 * Looks up a resource id by name and type in the context's own package, giving 0 when nothing
 * matches; GetString then reads that string resource.
 */
package brasaria.android.pay;

import android.content.Context;

/**
 * 按名字查找应用资源, 插件不依赖 R 类
 */
public class Brasaria_GetResId {

	public static int GetId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String GetString(Context context, String name) {
		return context.getString(GetId(context, name, "string"));
	}
}
