/*
 * Flags an emulator by matching well-known emulator markers in the Build fingerprint, model,
 * hardware and product; any single match is enough.
 */
package com.calrinex.utils;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测, sent with the requests as "simulator".
 */
public class InspectSimulator {

	/**
	 * true on an emulator, judged from the Build fields.
	 */
	public static boolean isSimulator(Context context) {
		// Appending "" turns a null field into the text "null", so the string tests cannot throw.
		String fingerprint = Build.FINGERPRINT + "";
		String model = Build.MODEL + "";
		String hardware = Build.HARDWARE + "";
		String product = Build.PRODUCT + "";
		return fingerprint.startsWith("generic")
				|| fingerprint.contains("emulator")
				|| fingerprint.contains("vbox")
				|| model.contains("Emulator")
				|| model.contains("Android SDK built for")
				|| "goldfish".equals(hardware)
				|| "ranchu".equals(hardware)
				|| product.contains("sdk");
	}
}
