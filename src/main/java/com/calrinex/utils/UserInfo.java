/*
 * Persists the saved-accounts list as a JSON array of LoginUser objects and converts between the
 * JSON and object forms. updateUserInfoNew reads the file on external storage, lets putFirst drop
 * every account with the same name and insert the new one at index 0, then overwrites the whole
 * file. Seference reuses putFirst, json2User and user2Json for its preference copy. A missing or
 * unreadable file reads as "", which parses to an empty list, so the first save starts the file.
 */
package com.calrinex.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calrinex.model.LoginUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The saved-accounts list kept in a file on shared storage, so the accounts outlive the game's own
 * preferences. Same JSON as Seference's "users".
 */
public class UserInfo {

    private static final String FILE_NAME = "newhfsdk";
    private File mFile;

    public UserInfo(String fileName) {
        // Resolved against the external storage root; nothing is read or created until a read or a
        // write.
        mFile = new File(Environment.getExternalStorageDirectory(), fileName);
    }

    public boolean isFile(Activity activity) {
        // true only when the path exists and is a regular file, not a directory.
        return mFile.isFile();
    }

    public String readUserInfo() {
        try {
            FileInputStream in = new FileInputStream(mFile);
            // The buffer is sized from the file length at the time of reading.
            byte[] data = new byte[(int) mFile.length()];
            int read = 0;
            // read may return fewer bytes than asked, so the loop runs until the buffer is full or
            // the stream ends early; only the bytes read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            // A missing file lands here too, as FileNotFoundException is an IOException, giving
            // the empty-list case.
            return "";
        }
    }

    private void writeUserInfo(String json) {
        try {
            FileOutputStream out = new FileOutputStream(mFile);
            // Opening the stream truncates the file, so the new JSON replaces the old contents
            // entirely.
            out.write(json.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            // A failed write is only logged, and the caller gets no signal.
            Logger.d("UserInfo: " + e);
        }
    }

    /** 更新文件中的账号: the user goes first, replacing the same name */
    public static void updateUserInfoNew(Context context, LoginUser user) {
        UserInfo userInfo = new UserInfo(FILE_NAME);
        // The same instance reads and writes, so the whole list is rewritten with the user first.
        userInfo.writeUserInfo(putFirst(userInfo.readUserInfo(), user));
    }

    /** The JSON list with user first, replacing an account of the same name. */
    static String putFirst(String usersJson, LoginUser user) {
        List<LoginUser> users = json2UserList(usersJson);
        Iterator<LoginUser> iterator = users.iterator();
        while (iterator.hasNext()) {
            // TextUtils.equals accepts nulls, so two accounts without a name also count as the
            // same; every match is removed, not just the first.
            if (TextUtils.equals(iterator.next().getUserName(), user.getUserName())) {
                iterator.remove();
            }
        }
        // Example: saving b into [a, b, c] gives [b, a, c], with the new b's fields.
        users.add(0, user);
        return userList2Json(users);
    }

    public static List<LoginUser> json2UserList(String json) {
        List<LoginUser> users = new ArrayList<>();
        // Null or "" gives an empty list rather than an error.
        if (TextUtils.isEmpty(json)) {
            return users;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws for an element that is not an object, which ends the loop;
                // the entries parsed before it are kept.
                users.add(json2User(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Logger.d("UserInfo: " + e);
        }
        return users;
    }

    public static String userList2Json(List<LoginUser> users) {
        JSONArray array = new JSONArray();
        for (LoginUser user : users) {
            array.put(user2Json(user));
        }
        return array.toString();
    }

    static JSONObject user2Json(LoginUser user) {
        JSONObject object = new JSONObject();
        try {
            object.put("userName", user.getUserName());
            object.put("pwd", user.getPwd());
            object.put("uid", user.getUid());
            object.put("time", user.getTime());
            object.put("type", user.getType());
            object.put("isPhoneLogin", user.isPhoneLogin);
        } catch (JSONException e) {
            // put only rejects non-finite numbers or a null name, and none of these values is a
            // number, so this branch is not expected to run.
            Logger.d("UserInfo: " + e);
        }
        return object;
    }

    static LoginUser json2User(JSONObject object) {
        // optString gives "" for a missing key and optBoolean gives false, so partial objects
        // still load.
        return new LoginUser(object.optString("userName"), object.optString("pwd"), object.optString("uid"),
                object.optString("time"), object.optString("type"), object.optBoolean("isPhoneLogin"));
    }
}
