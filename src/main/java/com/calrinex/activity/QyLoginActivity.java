/*
 * Runs the login flow inside one screen that hosts seven fragments in a single container. initView
 * adds all of them hidden, then picks the first one from stored data. If a last user exists and
 * AppConfig.ISACCOUNT is set, it logs in automatically. A last user without that flag, or a saved
 * "users" string, shows the history fragment. Otherwise the phone login fragment is shown.
 * showFragment keeps curFragment as the single visible fragment by hiding it before showing the
 * next one. handler reacts to login replies: case 5 reports success and then either shows
 * authentication or closes the screen, and case 20 shows an error and returns to history.
 */
package com.calrinex.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrinex.common.SdkManager;
import com.calrinex.config.AppConfig;
import com.calrinex.fragment.BaseFragment;
import com.calrinex.fragment.QyAccountRegisterFragment;
import com.calrinex.fragment.QyAuthenticationFragment;
import com.calrinex.fragment.QyHistoryLoginFragment;
import com.calrinex.fragment.QyPhoneLoginFragment;
import com.calrinex.fragment.QyUserLoginFragment;
import com.calrinex.fragment.QyVerifyCodeFragment;
import com.calrinex.fragment.ScreenshotFragment;
import com.calrinex.model.LoginMessage;
import com.calrinex.model.LoginUser;
import com.calrinex.utils.KeyBoardUtil;
import com.calrinex.utils.Seference;

/**
 * 登录界面
 */
public class QyLoginActivity extends QyBaseActivity {

	/**
	 * Each code from 1 to 7 selects one fragment in showFragmentWithType; unknown codes change
	 * nothing.
	 */
	public static final int TYPE_ONE_KEY_REGISTER = 1;
	public static final int TYPE_NORMAL_LOGIN = 2;
	public static final int TYPE_ACCOUNT_LOGIN = 3;
	public static final int TYPE_SCREEN_SHOT = 4;
	public static final int TYPE_VERIFY_CODE = 5;
	public static final int TYPE_PHONE_LOGIN = 6;
	public static final int TYPE_AUTHENTICATION = 7;

	private QyPhoneLoginFragment mQyPhoneLoginFragment;
	private QyHistoryLoginFragment mQyHistoryLoginFragment;
	private QyUserLoginFragment mQyUserLoginFragment;
	private QyVerifyCodeFragment mQyVerifyCodeFragment;
	private QyAuthenticationFragment mQyAuthenticationFragment;
	private QyAccountRegisterFragment mQyAccountRegisterFragment;
	private ScreenshotFragment mScreenshotFragment;
	private Seference mSeference;

	private RelativeLayout mRlRoot;

	private BaseFragment curFragment;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, the
	 * main thread, so the cases below may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5: {// 本地自动登录
				
				LoginMessage loginMessage = (LoginMessage) msg.obj;
				// The result is passed as "success" regardless of the reply's content, which also
				// sets AppConfig.isShow in the base class.
				wrapaLoginInfo("success", loginMessage.getMsg(),
						loginMessage.getUname(), loginMessage.getUid(),
						loginMessage.getTime(), loginMessage.getGametoken(),
						AppConfig.Sessid, loginMessage.isRealName());
				//验证实名认证
				if(!TextUtils.isEmpty(loginMessage.getAuthentication())){
					showFragmentWithType(TYPE_AUTHENTICATION);
					return;
				}
				finish();
				break;
			}

			case 20: {
				// Case 20 expects a String in obj, shows it, and falls back to the history login
				// fragment.
				String msgs =(String) msg.obj;
				showMsg(msgs);

				showFragment(mQyHistoryLoginFragment);
				break;
			}


			default:
				break;
			}
		}
	};

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppConfig.resourceId(this, "calrinex_login_normal", "layout"));
		KeyBoardUtil.assistActivity(QyLoginActivity.this);
		initView();
	}

	/**
	 * The base implementation is not called, so no view or fragment state goes into the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mRlRoot = findViewById(AppConfig.resourceId(this, "rl_root", "id"));
	    mQyPhoneLoginFragment = new QyPhoneLoginFragment();
		mQyHistoryLoginFragment = new QyHistoryLoginFragment();
		mQyUserLoginFragment = new QyUserLoginFragment();
		mQyVerifyCodeFragment = new QyVerifyCodeFragment();
		mQyAccountRegisterFragment = new QyAccountRegisterFragment();
		mQyAuthenticationFragment = new QyAuthenticationFragment();
		mScreenshotFragment = new ScreenshotFragment();

		// Each call commits its own transaction and leaves the fragment hidden; the tags "phone",
		// "history" and so on name them within fl_login_fragment.
		addFragmentToActivity(getFragmentManager(), mQyPhoneLoginFragment,
				AppConfig.resourceId(this, "fl_login_fragment", "id"), "phone");
		addFragmentToActivity(getFragmentManager(), mQyHistoryLoginFragment,
				AppConfig.resourceId(this, "fl_login_fragment", "id"), "history");
		addFragmentToActivity(getFragmentManager(), mQyUserLoginFragment,
				AppConfig.resourceId(this, "fl_login_fragment", "id"), "account");
		addFragmentToActivity(getFragmentManager(), mQyVerifyCodeFragment,
				AppConfig.resourceId(this, "fl_login_fragment", "id"), "code");
		addFragmentToActivity(getFragmentManager(), mQyAccountRegisterFragment,
				AppConfig.resourceId(this, "fl_login_fragment", "id"), "register");
		addFragmentToActivity(getFragmentManager(), mQyAuthenticationFragment,
				AppConfig.resourceId(this, "fl_login_fragment", "id"), "auth");
		addFragmentToActivity(getFragmentManager(), mScreenshotFragment,
				AppConfig.resourceId(this, "fl_login_fragment", "id"), "screenShot");
		mSeference = new Seference(this);
		LoginUser lastUser = mSeference.getLastUser();

		String accounts = mSeference.getPreferenceData("jzaccount_file_name_new",
				"users");

		// The stored last user takes priority over the saved account list, and the phone fragment
		// is shown only when both are absent.
		if (lastUser != null) {

			if (!AppConfig.ISACCOUNT) {
				showFragment(mQyHistoryLoginFragment);

			} else {
				doAutoLogin(lastUser);
			}

		} else if(!TextUtils.isEmpty(accounts)){
			showFragment(mQyHistoryLoginFragment);
		} else{
			showFragment(mQyPhoneLoginFragment);
		}
	}


	private void showFragment(BaseFragment targetFragment) {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		if(targetFragment == null) {
			BaseFragment  defaultFragment = new BaseFragment();
			trans.add(AppConfig.resourceId(this, "fl_login_fragment", "id"),defaultFragment);

		}else{
			// Hiding the previous fragment keeps only one fragment visible in the shared
			// container.
			if(curFragment != null){
				trans.hide(curFragment);
			}
			mRlRoot.setVisibility(View.VISIBLE);
			// curFragment is updated before the commit so that the next call hides this fragment.
			curFragment = targetFragment;
			trans.show(targetFragment);
			trans.commit();
		}

	}
	/**
	 * 根据类型显示Fragment
	 */
	public void showFragmentWithType(int type) {
		switch (type) {
		case TYPE_ONE_KEY_REGISTER:
			showFragment(mQyAccountRegisterFragment);
			break;

		case TYPE_NORMAL_LOGIN:
			showFragment(mQyHistoryLoginFragment);
			break;
		case TYPE_ACCOUNT_LOGIN:
			showFragment(mQyUserLoginFragment);
			break;
		case TYPE_SCREEN_SHOT:
			showFragment(mScreenshotFragment);
			break;
		case TYPE_VERIFY_CODE:
			showFragment(mQyVerifyCodeFragment);
			break;
		case TYPE_PHONE_LOGIN:
			showFragment(mQyPhoneLoginFragment);
			break;
		case TYPE_AUTHENTICATION:
			showFragment(mQyAuthenticationFragment);
			break;
		default:
			break;
		}

	}

	public void switchUserFragment(int type) {
	}

	/**
	 * 本地用户自动登录
	 */
	private void doAutoLogin(LoginUser loginUser) {

		// The stored name and password are sent again, and replies go to handler, whose cases 5
		// and 20 are handled above.
		SdkManager.getInstance().login(QyLoginActivity.this, handler,
				loginUser.getUserName(), loginUser.getPwd());

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so pressing it never closes the login screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	

}
