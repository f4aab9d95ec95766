/*
 * Stateless helpers for the login and dialog screens: matching and masking mobile numbers,
 * formatting times, and mapping role-report scene names to codes. Every public method except
 * getIndex turns null into "" or false instead of throwing.
 */
package com.calrinex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String helpers for the login and dialog screens.
 */
public class StringUtil {

	// 大陆手机号: 1, then 3-9, then nine digits
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Position of sub in str, -1 when absent (callers use it as a span start).
	 */
	public static int getIndex(String str, String sub) {
		// A null str throws; an empty sub gives 0.
		return str.indexOf(sub);
	}

	/**
	 * 是否大陆手机号
	 */
	public static boolean isMobileNO(String mobile) {
		if (mobile == null) {
			return false;
		}
		// matches requires the whole string to fit, so spaces or a +86 prefix fail.
		return MOBILE.matcher(mobile).matches();
	}

	/**
	 * 隐藏手机号中间四位: "13812345678" becomes "138****5678". Anything that is not a mobile number
	 * (an account name, for example) is returned unchanged; null gives "".
	 */
	public static String hidePhoneNum(String phone) {
		if (phone == null) {
			return "";
		}
		if (!isMobileNO(phone)) {
			return phone;
		}
		// Keeps the first three and last four of the eleven digits; the pattern guarantees the
		// length.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * Epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's time zone. Text that is not a number
	 * is returned unchanged; null gives "".
	 */
	public static String formatTime(String millis) {
		if (millis == null) {
			return "";
		}
		long time;
		try {
			// Trimmed first, so " 1700000000000 " parses, while decimals or words are returned as
			// given.
			time = Long.parseLong(millis.trim());
		} catch (NumberFormatException e) {
			return millis;
		}
		// A new SimpleDateFormat on each call, since instances must not be shared across threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * 角色上报场景id转换: the game may pass a name or the code itself; enterServer/selectServer → "1",
	 * createRole → "2", levelUp → "3", exitServer → "4" (case ignored, trimmed). Anything else is
	 * returned trimmed as it was; null gives "".
	 */
	public static String changeSceneId(String sceneId) {
		if (sceneId == null) {
			return "";
		}
		String id = sceneId.trim();
		// Example: " LevelUp " trims to "LevelUp" and matches levelUp ignoring case, giving "3";
		// "5" comes back as "5".
		if ("enterServer".equalsIgnoreCase(id) || "selectServer".equalsIgnoreCase(id) || "1".equals(id)) {
			return "1";
		} else if ("createRole".equalsIgnoreCase(id) || "2".equals(id)) {
			return "2";
		} else if ("levelUp".equalsIgnoreCase(id) || "3".equals(id)) {
			return "3";
		} else if ("exitServer".equalsIgnoreCase(id) || "4".equals(id)) {
			return "4";
		}
		return id;
	}
}
