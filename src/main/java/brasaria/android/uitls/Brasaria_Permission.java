/*
 * Asks the system for one runtime permission with request code 1001; the answer arrives in the
 * activity's onRequestPermissionsResult with that code.
 */
package brasaria.android.uitls;

import android.app.Activity;

/**
 * 向系统申请运行时权限
 */
public class Brasaria_Permission {
	public static final int REQUEST_CODE = 1001;

	public static void checkPermission(Activity act, String permission) {
		act.requestPermissions(new String[] { permission }, REQUEST_CODE);
	}
}
