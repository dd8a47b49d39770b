/*
 * Reads device identity and capacity from Android's settings, Build and system services.
 */
package com.privonor.appoffer.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

public class HardwareUtil {

	/** ANDROID_ID, or when the device has none, a hash of the build fingerprint. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : EncryptUtil.getMD5(Build.FINGERPRINT);
	}

	public static DeviceInfo getDeviceInfo(Context context) {
		// totalMem is filled in by getMemoryInfo on the next line.
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mem);
		long rom = new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
		// cpu is the first supported ABI, firmware is Build.DISPLAY and os is the SDK level;
		// SUPPORTED_ABIS needs API 21 and StatFs.getTotalBytes API 18.
		return new DeviceInfo(Build.SUPPORTED_ABIS[0], getDeviceId(context), Build.MODEL, Build.DISPLAY,
				Build.VERSION.SDK_INT, mem.totalMem, rom);
	}
}
