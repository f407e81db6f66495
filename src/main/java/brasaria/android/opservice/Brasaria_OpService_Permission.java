package brasaria.android.opservice;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限是否已授予
 */
public class Brasaria_OpService_Permission {

	public static boolean checkPermission(Context context, String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
