/*
 * Wraps private SharedPreferences files by name and, on top of them, stores the saved accounts.
 * saveAccountNew reads the current "users" JSON, lets UserInfo.putFirst move the account to the
 * front, writes the list back, then stores the same account alone as "last". getLastUser parses
 * "last" back with UserInfo.json2User.
 */
package com.calrinex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrinex.model.LoginUser;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * SharedPreferences access. The saved accounts live in the file "jzaccount_file_name_new":
 * "users" holds the JSON list of LoginUser (newest first) and "last" the last logged-in one.
 */
public class Seference {

    private static final String ACCOUNT_FILE = "jzaccount_file_name_new";
    private Context mContext;

    public Seference(Context context) {
        mContext = context;
    }

    public void savePreferenceData(String fileName, String key, String value) {
        // commit writes synchronously, so the value is on disk when the call returns.
        mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public String getPreferenceData(String fileName, String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key reads as "", which isExitData and hasLastLogin treat as absent.
        return prefs.getString(key, "");
    }

    /** 是否有保存的账号列表 */
    public boolean isExitData() {
        return !TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE, "users"));
    }

    public boolean hasLastLogin() {
        return !TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE, "last"));
    }

    /** 上次登录的账号, null when none */
    public LoginUser getLastUser() {
        String last = getPreferenceData(ACCOUNT_FILE, "last");
        if (TextUtils.isEmpty(last)) {
            return null;
        }
        try {
            // A corrupt value gives null, the same as having no last login.
            return UserInfo.json2User(new JSONObject(last));
        } catch (JSONException e) {
            return null;
        }
    }

    /** 保存账号 (from a web page), stamped with the time of saving */
    public void saveAccount(String userName, String pwd, String uid, String type, String mobile) {
        // The time is epoch milliseconds as text, and the mobile is reduced to whether one was
        // given, stored as isPhoneLogin.
        saveAccountNew(new LoginUser(userName, pwd, uid, System.currentTimeMillis() + "", type, !TextUtils.isEmpty(mobile)));
    }

    /** 保存账号: puts it first in "users" (replacing the same name) and makes it "last" */
    public void saveAccountNew(LoginUser user) {
        // If the stored list fails to parse, it is rebuilt from the entries read before the error
        // plus this user.
        savePreferenceData(ACCOUNT_FILE, "users", UserInfo.putFirst(getPreferenceData(ACCOUNT_FILE, "users"), user));
        savePreferenceData(ACCOUNT_FILE, "last", UserInfo.user2Json(user).toString());
    }
}
