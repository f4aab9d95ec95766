/*
 * Serves as a base for the SDK's fragment screens, keeping the host activity from onAttach until
 * onDetach and giving subclasses shared helpers. onCreate builds a Seference and a UserInfo for
 * the subclasses to use. The helpers add fragments to the back stack, show toasts only while
 * attached, open QyUserinfoActivity with a url and type, and send login results to QyApi.handler.
 * The root view consumes every touch, so taps do not pass through to views underneath this
 * fragment.
 */
package com.calrinex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.calrinex.activity.QyUserinfoActivity;
import com.calrinex.common.QyApi;
import com.calrinex.config.AppConfig;
import com.calrinex.model.LoginMessageinfo;
import com.calrinex.utils.KeyBoardUtil;
import com.calrinex.utils.Seference;
import com.calrinex.utils.UserInfo;
import com.calrinex.utils.Utils;

public class BaseFragment extends Fragment implements View.OnTouchListener {

    /**
     * Set in onAttach and cleared in onDetach; code that can run after detach, such as handler
     * callbacks, must check it for null.
     */
    public Activity mActivity;
    public Seference mSeference;
    public UserInfo mUserinfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so mActivity is already set when these objects are built
        // from it.
        mSeference = new Seference(mActivity);
        mUserinfo = new UserInfo("newhfsdk");
        Utils.getSeferencegame(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * 切换Fragment
     *
     * @param fragmentManager fragment管理者
     * @param fragment        将要加载的fragment
     * @param frameId         要显示fragment的容器的id
     */
    public void addFragmentToActivity(FragmentManager fragmentManager,
                                      Fragment fragment, int frameId) {
        // Skips the transaction once the host is gone or closing, because committing to a
        // finishing activity has no visible effect.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // add keeps the current fragment underneath, and addToBackStack(null) lets a back press
        // pop the new one off again.
        fragmentTransaction.add(frameId, fragment).addToBackStack(null);
        // Allows committing after the activity has saved its state without an exception, but the
        // change can be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * result must not be null, since equals is called on it. Only "success" sets AppConfig.isShow
     * to true; any other result leaves it unchanged.
     */
    public static void wrapaLoginInfo(String result, String msg, String Uname, String uid, String time, String gametoken, String sessid, boolean mIsRealName) {
        if (result.equals("success")) {
            //注册返回成功后，做shou一次切换游戏的标志
            AppConfig.isShow = true;
        }

        LoginMessageinfo infor = new LoginMessageinfo();
        infor.setMsg(msg);
        infor.setResult(result);
        infor.setTime(time);
        infor.setGametoken(gametoken);
        infor.setUid(uid);
        infor.setUserName(Uname);
        infor.setSessid(sessid);
        infor.setRealName(mIsRealName);
        // The message goes to the shared QyApi.handler with what = 1, and carries the
        // LoginMessageinfo built above as obj.
        Message mssg = new Message();
        mssg.obj = infor;
        mssg.what = 1;
        QyApi.handler.sendMessage(mssg);
    }

    public void sendData(int what, Object obj, Handler handler) {
        // obtainMessage binds the message to this handler, so sendToTarget delivers it there.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }


    public void showMsg(String msg) {
        // Shows the toast only while attached, and any exception from it is swallowed, so a late
        // call after detach is silently dropped.
        try {
            if (hasExist())
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Attaches this fragment as the touch listener of its own root view. onTouch then returns
        // true for every event.
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * fragment页面跳转
     */
    public void turnToIntent(String url, String type) {
        if (!hasExist())
            return;
        if (TextUtils.isEmpty(url))
            return;
        Intent intent = new Intent();
        // NEW_TASK lets the launch work from any context, and SINGLE_TOP reuses the activity if it
        // is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.setClass(mActivity, QyUserinfoActivity.class);
        mActivity.startActivity(intent);
    }



    /**
     * Fragment是否存在
     */
    public boolean hasExist() {
        // True only between being added and being detached. The helpers use it to guard work that
        // needs mActivity.
        return isAdded() && !isDetached();
    }

    /**
     * fragment显示或者隐藏的时候，如果输入法正显示，则隐藏键盘
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Activity activity = getActivity();
        // getActivity is null-checked because the fragment may already be detached when it is
        // hidden. The keyboard helper is called only when the keyboard is reported as showing.
        if (activity != null && KeyBoardUtil.isSoftShowing(activity)) {
            KeyBoardUtil.showORhideSoftKeyboard(activity);
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 关闭键盘事件
     */
    public void hide_keyboard_from(Context context, View view) {
        // The view must be attached to a window to supply a token; HIDE_NOT_ALWAYS leaves a
        // keyboard that the user opened explicitly in place.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
