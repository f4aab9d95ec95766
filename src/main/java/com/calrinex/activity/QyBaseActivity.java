/*
 * Serves as the common base for the SDK's screens. onCreate removes the title bar, switches to
 * fullscreen, calls Utils.getSeferencegame and registers the activity with AppManager; onDestroy
 * hides the shared loading dialog and unregisters it. Subclasses get small helpers: they post
 * messages and toasts, check login fields, and stack fragments hidden in a container so they can
 * reveal one later. wrapaLoginInfo packs a login outcome into a LoginMessageinfo and posts it with
 * what 1 to QyApi.handler, and turnToIntent opens QyUserinfoActivity.
 */
package com.calrinex.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calrinex.common.QyApi;
import com.calrinex.config.AppConfig;
import com.calrinex.model.LoginMessageinfo;
import com.calrinex.utils.AppManager;
import com.calrinex.utils.LoadingDialogManager;
import com.calrinex.utils.Utils;

/**
 * class desc: Activity的基类
 */
public class QyBaseActivity extends Activity {
	public int appId;
	public String appKey = "";
	public String serverId = "";
	public String verId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before content is set, so subclasses must call
		// setContentView after super.onCreate, as QyLoginActivity does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		Utils.getSeferencegame(this);
		// 管理
		AppManager.getAppManager().addActivity(this);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出对话框
		LoadingDialogManager.getInstance().hideDialog();
		//销毁
		AppManager.getAppManager().finishActivity(this);

	}

	/**
	 * 回调接口
	 */
	public void callBack(String result, String msg, String timestamp, String uid, String username,
			String sign, String token) {

	}

	/**
	 * 发送信息到Handler.
	 * 
	 * @param msgId
	 * @param msgContent
	 * @param handler
	 */
	public void sendData(int msgId, Object msgContent, Handler handler) {
		// obtainMessage binds the message to this handler, which is why sendToTarget needs no
		// handler argument; handler must not be null.
		Message msg = handler.obtainMessage();
		msg.what = msgId;
		msg.obj = msgContent;
		msg.sendToTarget();
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void changePage(Activity curActivity, Class<?> cls) {
		Intent in = new Intent(curActivity, cls);
		Bundle pack = new Bundle();
		in.putExtras(pack);
		curActivity.startActivity(in);
	}

	public void showLoginFinish(String userName, int xOffset, int yOffset, int duration) {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 帐号密码格式验证
	 * @param et_account
	 * @param et_pwd
	 * @return
	 */
	public boolean verfy(EditText et_account, EditText et_pwd) {
		if (et_account != null && et_pwd != null) {
			if (et_account.getText() == null
					|| "".equals(et_account.getText().toString())) {
				showMsg("请输入帐号!");

				return true;
			} else {
				if (et_pwd.getText() == null
						|| "".equals(et_pwd.getText().toString())) {
					showMsg("请输入密码!");

					return true;
				}
			}
		} else if (et_account == null) {
			if (et_pwd.getText() == null
					|| "".equals(et_pwd.getText().toString())) {
				showMsg("请输入密码!");

				return true;
			}
		} else if (et_pwd == null) {
			if (et_account.getText() == null
					|| "".equals(et_account.getText().toString())) {
				showMsg("请输入帐号!");

				return true;
			}
		}
		return false;
	}

	// FragmentManager 和Fragment 的方法封装

	/**
	 * The <code>fragment</code> is added to the container view with id
	 * <code>frameId</code>. The operation is performed by the
	 * <code>fragmentManager</code>.
	 */
	public void addFragmentToActivity(FragmentManager fragmentManager,
			Fragment fragment, int frameId, String tag) {
		Utils.checkNotNull(fragmentManager);
		Utils.checkNotNull(fragment);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(frameId, fragment,tag);
		// The fragment is added hidden so that several fragments can share one container and the
		// caller shows exactly one of them later.
		transaction.hide(fragment);
		transaction.commit();
	}


	/**
	 * 包装 登录回调信息
	 *
	 */
	public void wrapaLoginInfo(String _result, String _msg, String userName, String uid,
			String time, String gametoken, String sessid, boolean isRealName) {
		// Only a "success" result sets AppConfig.isShow; nothing here clears it again.
		if (_result.equals("success")) {
			AppConfig.isShow = true;
		}

		LoginMessageinfo info = new LoginMessageinfo();
		info.setMsg(_msg);
		info.setResult(_result);
		info.setTime(time);
		info.setGametoken(gametoken);
		info.setUid(uid);
		info.setUserName(userName);
		info.setRealName(isRealName);
		info.setSessid(sessid);

		Message mssg = new Message();
		mssg.obj = info;
		mssg.what = 1;
		// A message text of "back" suppresses the post, but the isShow flag above has already been
		// set.
		if(!TextUtils.equals(_msg, "back")){
			QyApi.handler.sendMessage(mssg);
		}
	}


	public void turnToIntent(String url, String type){

		// A null or empty url returns early and opens nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		Intent intent = new Intent();
		// NEW_TASK together with SINGLE_TOP reuses an existing QyUserinfoActivity when it is
		// already on top instead of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra( "url", url);
		intent.putExtra( "type", type);
		intent.setClass(this, QyUserinfoActivity.class);
		startActivity(intent);
	}
}
