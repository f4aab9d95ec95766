/*
 * Holds the SDK's process-wide state as public static fields: values from the init reply, the
 * logged-in user, anti-addiction settings, payment state and UI flags. Other classes read and
 * write them directly, and nothing here synchronises access. resourceId resolves resources by
 * name, saveMap records the current login, and clearCache resets part of the session after logout.
 */
package com.calrinex.config;

import android.content.Context;

import com.calrinex.model.LoginMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置: the values init, login and payment store and the rest of the SDK reads.
 */
public class AppConfig {

	public static final String JZAPP_VER = "1.0.0";//sdk版本号

	public static int appId;
	public static String appKey = "";
	public static boolean isOfficial;
	public static boolean IS_INIT_SUCCESS = false;

	// 初始化返回
	public static String Token = "";
	public static String Sessid = "";
	public static String FPWD = "";
	public static String USERFLOAT = "";
	public static String SERVICEFLOAT = "";
	public static String LIBAOFLOAT = "";
	public static String TUIJIANFLOAT = "";
	public static String SERVICENEW = "";
	public static String LIBAONEW = "";
	public static String SHAREFLOAT = "";
	public static String TERMSOFSERVICEURL = "";
	public static String AGREE_USER = "";
	public static String AGREE_OFFICIAL = "";
	public static String AGREE_USER_OFFICIAL = "";
	public static String AGREE_SERVICE = "";
	public static boolean SHOW_PRIVACY = false;
	public static boolean OPEN_REGISTER = false;
	public static Map<String, String> initMap = new HashMap<String, String>();

	// 登录返回
	public static String uid = "";
	public static String userName = "";
	public static String gametoken = "";
	public static String time = "";
	public static String USERURL = "";
	public static String ORDERURL = "";
	public static String LIBAOURL = "";
	public static String SERVICEURL = "";
	public static String TUIJIANURL = "";
	public static String VISUALS = "";
	public static String BIRTHDAY = "";
	public static String AUTHENTICATION = "";
	public static boolean isRealName;
	/**
	 * currUser and the separate login fields hold the same reply, but clearCache resets neither
	 * currUser nor the URLs, so they keep their values after logout.
	 */
	public static LoginMessage currUser;
	public static Map<String, String> loginMap = new HashMap<String, String>();
	public static int IS_RED_PACKET;
	public static String RED_PACKET_URL = "";

	// 防沉迷
	public static boolean openAntiAddiction;
	public static boolean openBeatReport;
	public static int ageType;
	public static int onlineTime;
	public static long serverTime;
	public static int beatReportGap;
	public static int limitLoginTime;
	public static long validBeginTime;
	public static long validEndTime;
	public static int antiTipsGap;

	// 支付
	public static String billno = "";
	public static String PURL = "";
	/**
	 * ispay is set in QyPaywebActivity.onCreate and cleared in its onDestroy.
	 */
	public static boolean ispay;
	public static boolean isnopay;

	// 状态
	/** false once the player switched account: the next login shows the history screen. */
	public static boolean ISACCOUNT = true;
	/** true after a login: onResume shows the float entry. */
	public static boolean isShow;
	/** PushService is started once, on the first onResume. */
	public static boolean showfloat = true;
	public static boolean redBagIsShow;
	public static boolean isApkCacheExit;
	public static Map<String, String> gameRoleMap = new HashMap<String, String>();

	/**
	 * getIdentifier returns 0 when the package has no resource with that name and type, and this
	 * method returns that 0 unchanged.
	 */
	public static int resourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Each call overwrites the same five keys, so loginMap holds only the latest login. HashMap
	 * accepts null values, so a null argument is stored as null.
	 */
	public static void saveMap(String user, String pwd, String uid, String type, String time) {
		loginMap.put("user", user);
		loginMap.put("pwd", pwd);
		loginMap.put("uid", uid);
		loginMap.put("type", type);
		loginMap.put("time", time);
	}

	/**
	 * 注销时清除登录信息. uid and the anti-addiction switch stay, because the logout report that
	 * follows is sent with the logged-out user's uid.
	 */
	public static void clearCache() {
		// Only loginMap, userName, gametoken, time, isRealName and isShow are reset; currUser, the
		// URLs and the anti-addiction values keep their values.
		loginMap.clear();
		userName = "";
		gametoken = "";
		time = "";
		isRealName = false;
		isShow = false;
	}
}
