/*
 * Static helpers for requests and settings: request signing, manifest meta-data lookup, and the
 * session and login values kept in the "game" preferences file. getSeferencegame copies the saved
 * session into AppConfig, and cleanCheckPayData clears AppConfig.billno.
 */
package com.calrinex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calrinex.config.AppConfig;
import com.calrinex.model.LoginMessage;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Utils {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            // Throws an NPE with no message; otherwise returns the argument, so the check can wrap
            // an expression.
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * 请求签名: md5 of "k1=v1&k2=v2..." over the parameters in key order (sign itself left out,
     * null sent and signed as ""), followed by the app key.
     */
    public static String getmap(HashMap<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in String order (case-sensitive, uppercase before lowercase)
        // without changing the caller's map.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        // The key follows the last value with no separator. Example: {b=2, a=1, sign=x} with key K
        // hashes "a=1&b=2K".
        sb.append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff with %02x gives two zero-padded lowercase hex digits per byte, so the
                // result has 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this fallback is not expected to run.
            return "";
        }
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, which the callers below handle.
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /** 读取manifest的meta-data, "" when absent. */
    public static String getMetaValue(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // get returns whatever type the manifest value was parsed to, so a number or boolean comes
        // back as its text, for example 1001 as "1001".
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** 读取manifest的int类型meta-data, 0 when absent. */
    public static int getMetaValueint(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // getInt also returns 0 when the value has another type, such as a string.
        return metaData == null ? 0 : metaData.getInt(key, 0);
    }

    /** 渠道GCID */
    public static int getMetaGcidValueint(Context context, String key) {
        return getMetaValueint(context, key);
    }

    /** 渠道号 (meta-data "agent"), sent as ver with every request. */
    public static String getAgent(Context context) {
        return getMetaValue(context, "agent");
    }

    /** 官方包 (meta-data "isOfficial") uses the official agreement pages. */
    public static boolean getIsOfficial(Context context) {
        Bundle metaData = getMetaData(context);
        // Only a boolean value true counts; a value stored with another type reads as false.
        return metaData != null && metaData.getBoolean("isOfficial", false);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** 读取保存的sessid和token */
    public static void getSeferencegame(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("game", Context.MODE_PRIVATE);
        // Both fields are overwritten on every call, with "" when nothing was saved.
        AppConfig.Sessid = prefs.getString("sessid", "");
        AppConfig.Token = prefs.getString("token", "");
    }

    /** 保存登录用户 */
    public static void saveSeferencegameuser(Context context, LoginMessage loginMessage) {
        // commit writes synchronously; only uid, user name and game token are stored here, not the
        // sessid and token read by getSeferencegame.
        context.getSharedPreferences("game", Context.MODE_PRIVATE).edit()
                .putString("uid", loginMessage.getUid())
                .putString("username", loginMessage.getUname())
                .putString("gametoken", loginMessage.getGametoken())
                .commit();
    }

    /** 清除待查询的订单 */
    public static void cleanCheckPayData(String billno) {
        AppConfig.billno = "";
    }

    /** "6.00" -> "6", "6.50" -> "6.5" */
    public static String subZeroAndDot(String number) {
        if (number == null || number.isEmpty()) {
            // Null or empty counts as zero.
            return "0";
        }
        try {
            // toPlainString avoids exponent form: "100.00" strips to 1E+2 but prints "100". Text
            // that is not a number comes back unchanged.
            return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
