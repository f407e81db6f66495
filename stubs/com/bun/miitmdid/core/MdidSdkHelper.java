/*
 * Stand-in for the MSA device-id SDK (not served; the real one reads vendor ids through native code).
 * The ids come from the device's ANDROID_ID setting: OAID is ANDROID_ID itself, VAID and AAID are
 * name-based UUIDs of it with the package name. No ANDROID_ID: no support, code 1008612.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
	public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

	public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
		final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId)) {
			listener.OnSupport(false, null);
			return INIT_ERROR_DEVICE_NOSUPPORT;
		}
		final String pkg = context.getPackageName();
		listener.OnSupport(true, new IdSupplier() {
			public boolean isSupported() {
				return true;
			}

			public String getOAID() {
				return androidId;
			}

			public String getVAID() {
				return UUID.nameUUIDFromBytes((pkg + androidId).getBytes()).toString();
			}

			public String getAAID() {
				return UUID.nameUUIDFromBytes((androidId + pkg).getBytes()).toString();
			}

			public void shutDown() {
			}
		});
		return 0;
	}
}
