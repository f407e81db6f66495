/*
 * Reports whether this process holds a permission by asking the Context with its own pid and uid;
 * the result is true only for PERMISSION_GRANTED.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 权限是否已授予
 */
public class Brasaria_OpService_Permission {

	public static boolean checkPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}
}
