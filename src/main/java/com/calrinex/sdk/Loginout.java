/*
 * Logs the current user out through CalriNex and reports the outcome to the caller's Handler as
 * Android messages. ExitLoginout reads the agent value, opens the preference store and fires the
 * request. On any non-null reply it first reports the logout for anti-addiction, then parses it.
 * Success clears the stored session id and token.
 */
package com.calrinex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrinex.config.AppConfig;
import com.calrinex.http.CallBackString;
import com.calrinex.http.JSONParse;
import com.calrinex.model.Msg;
import com.calrinex.utils.Seference;
import com.calrinex.utils.Utils;

/**
 * Loginout 用户退出
 */
public class Loginout {
	/**
	 * Preference store opened on each ExitLoginout call and read later inside the response
	 * callback.
	 */
	private static Seference seference;

	/**
	 * Logs out on the server. The handler gets what 11 with the parsed Msg on success, or what 20
	 * with a message string otherwise, a response that fails to parse included.
	 */
	public static void ExitLoginout(final Context context, final Handler handler){

		String ver_id = "";
		try{
			// A failure here is swallowed, so ver_id stays empty and the request is still sent.
			ver_id = Utils.getAgent(context);
		    seference=new Seference(context);
		}catch(Exception e){}
		CalriNex.get().startLoginout(context, AppConfig.appId, AppConfig.appKey, ver_id, new CallBackString() {

			@Override
			public void onResponse(String response) {
				if(response!=null){
					// Reported as soon as any reply arrives, before parsing, so a logout the
					// server rejects is reported too.
					reportUserLoginOut(context, "2");
					try {
						Msg result = (Msg) JSONParse.parseLoginout(response);
						if (result.getResult()) {
								seference.savePreferenceData("game", "sessid", "");
								seference.savePreferenceData("game", "token", "");
							sendData(11,
									result, handler);
						} else {
							sendData(20,
									result.getMsg(), handler);
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendData(20, "网络连接失败，请检查您的网络连接!", handler);
					}



				}else{
					sendData(20, "网络连接失败，请检查您的网络连接!",
							handler);
				}
			}

			@Override
			public void onFailure(int statusCode, String strError) {
				sendData(20, "网络连接失败，请检查您的网络连接!",
						handler);
			}
		});

	}

	/**
	 * 用户退出上报，防沉迷使用原登陆用户uid上报
	 */
	public static void reportUserLoginOut(Context mContext, String actionType) {
		if (AppConfig.openAntiAddiction) {
			CalriNex.get().reportLoginOut(mContext, AppConfig.appId,
					AppConfig.appKey, AppConfig.uid, actionType);
		}
	}

	public static void sendData(int num, Object data, Handler callback) {
		// The message comes from callback's own pool and goes back to that handler, so callback
		// must not be null.
		Message msg = callback.obtainMessage();
		msg.what = num;
		msg.obj = data;
		msg.sendToTarget();
	}

}
