/*
 * Collects device identifiers and properties for request parameters, reading each one from its
 * system source on every call with nothing cached in memory. Identifiers behind READ_PHONE_STATE
 * go through getTelephonyManager or hasPermission first and also catch SecurityException, so a
 * missing or refused permission yields "" instead of an exception. nonNull turns every null the
 * platform returns into "". Only getUuid writes state, into the private preferences file
 * PREF_NAME.
 */
package com.calrinex.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备信息, sent with the SDK's requests. No getter returns null: a value that is unknown, or that
 * needs a permission the app lacks, is "".
 */
public class DeviceInfo {

	private static final String PREF_NAME = "calrinex_device";
	private static final String KEY_UUID = "uuid";

	/**
	 * Used for resources, preferences, permission checks and system services; getMac and getUa
	 * take a context argument instead.
	 */
	private Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * A random UUID made on first use and kept in the preferences, so it stays the same for this
	 * install.
	 */
	public String getUuid() {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_UUID, "");
		// getString falls back to the "" default when the key is missing, so an empty value marks
		// first use.
		if (uuid == null || uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			// apply updates the in-memory preferences at once and writes to disk later, so a
			// second call in the same process already reads this UUID back.
			sp.edit().putString(KEY_UUID, uuid).apply();
		}
		return uuid;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	@SuppressWarnings("deprecation")
	public String getImei() {
		TelephonyManager tm = getTelephonyManager();
		if (tm == null) {
			return "";
		}
		// The permission was checked already; the catch covers platform versions that restrict
		// these identifiers and throw even when the permission is granted.
		try {
			return nonNull(tm.getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String getImsi() {
		TelephonyManager tm = getTelephonyManager();
		if (tm == null) {
			return "";
		}
		try {
			return nonNull(tm.getSubscriberId());
		} catch (SecurityException e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	@SuppressWarnings("deprecation")
	public String getSerialId() {
		if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}
		try {
			// From API 26 the serial comes from Build.getSerial, which needs the permission
			// checked above; older versions read the Build.SERIAL field.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				return nonNull(Build.getSerial());
			}
			return nonNull(Build.SERIAL);
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 本机号码
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	@SuppressWarnings("deprecation")
	public String getNativePhoneNumber() {
		TelephonyManager tm = getTelephonyManager();
		if (tm == null) {
			return "";
		}
		try {
			return nonNull(tm.getLine1Number());
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * "<width>x<height>" in pixels
	 */
	public String getDeviceScreen() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: metrics of 1080 by 2340 pixels give "1080x2340".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public String getSystemInfo() {
		// Manufacturer and model joined by one space, either part "" when null.
		return nonNull(Build.MANUFACTURER) + " " + nonNull(Build.MODEL);
	}

	public String getSystemVer() {
		return nonNull(Build.VERSION.RELEASE);
	}

	public String getSdkVersion() {
		// The API level as text, for example "30".
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * 游戏包的versionName
	 */
	public String getAppVersion() {
		try {
			// Flags 0 asks only for the basic package info, which is enough for versionName.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return nonNull(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getModel() {
		return nonNull(Build.MODEL);
	}

	/**
	 * Wi-Fi MAC, only with ACCESS_WIFI_STATE.
	 */
	@SuppressLint("HardwareIds")
	@SuppressWarnings("deprecation")
	public String getMac(Context context) {
		// The permission check uses the passed context, not the field.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		// The service is looked up on the application context and cast from Object.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return "";
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null) {
			return "";
		}
		return nonNull(info.getMacAddress());
	}

	public String getUa(Context context) {
		// Reads the JVM property "http.agent", the default user-agent string of the platform's
		// HTTP stack.
		return nonNull(System.getProperty("http.agent"));
	}

	/**
	 * No OAID provider in this build.
	 */
	public String getOaid() {
		return "";
	}

	/**
	 * The TelephonyManager, or null when READ_PHONE_STATE is not granted or there is none.
	 */
	private TelephonyManager getTelephonyManager() {
		// Returning null here lets every telephony getter fall back to "" with a single check.
		if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
			return null;
		}
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private boolean hasPermission(String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
