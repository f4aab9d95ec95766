/*
 * Shows the account to log in with, taken from saved history, and lets the user switch between
 * stored accounts, delete them, or log in. getLoginUser loads the saved list from preferences or a
 * user-info file, sorts it newest first and picks mLoginUser. initListView then builds the adapter
 * over userList, and setUserStatus fills the header. These three steps run again each time the
 * fragment is shown. Pressing enter calls SdkManager.login with mLoginUser's name and password,
 * and the result arrives on handler. Code 5 carries a LoginMessage that is recorded and then
 * either routes to the authentication screen or closes the activity; code 20 carries a toast text.
 * Deleting an account rewrites the stored "users" list.
 */
package com.calrinex.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrinex.activity.QyLoginActivity;
import com.calrinex.adapter.UserListAdapter;
import com.calrinex.common.IFragmentCleanData;
import com.calrinex.common.SdkManager;
import com.calrinex.config.AppConfig;
import com.calrinex.model.LoginMessage;
import com.calrinex.model.LoginUser;
import com.calrinex.utils.Seference;
import com.calrinex.utils.StringUtil;
import com.calrinex.utils.UserInfo;
import com.calrinex.view.HfNormalDialog;
import com.calrinex.view.HfToast;
import com.calrinex.view.widget.ListBottomView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QyHistoryLoginFragment extends BaseFragment implements View.OnClickListener, IFragmentCleanData {
    private View mView;
    private FrameLayout mBackBtn;
    private TextView mTvPhoneNum;
    private TextView mTvLoginTime;
    private TextView mTvToPhone;
    private TextView mTvLastTag;
    private Button mBtnEnter;
    /**
     * The account shown in the header and used by the enter button. It is set by getLastLoginUser
     * or by a list tap, and stays null when there is no history, in which case setUserStatus does
     * nothing.
     */
    private LoginUser mLoginUser;
    /**
     * Replaced with a new list on every getLoginUser call, so the adapter has to be rebuilt
     * afterwards, which initListView does.
     */
    private List<LoginUser> userList;//SDK User存储
    private UserListAdapter mUserListAdapter;
    private ListView mListView;
    private LinearLayout mLlList;
    private HfNormalDialog mHfNormalDialog;
    private ImageView mIvIcon;
    /**
     * Arrow control; its rotation animates to -180 when the list opens and back to 0 when it
     * closes.
     */
    private FrameLayout mOpenList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(AppConfig.resourceId(mActivity, "calrinex_fragment_normal_login", "layout"), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDataAndView();
    }

    private void initDataAndView() {
        mBackBtn = mView.findViewById(AppConfig.resourceId(mActivity, "jz_close", "id"));
        mBackBtn.setOnClickListener(this);
        mIvIcon = mView.findViewById(AppConfig.resourceId(mActivity, "iv_phone", "id"));
        mTvPhoneNum = mView.findViewById(AppConfig.resourceId(mActivity, "tv_login_phone", "id"));
        mTvLoginTime = mView.findViewById(AppConfig.resourceId(mActivity, "tv_last_login_time", "id"));
        mTvLastTag = mView.findViewById(AppConfig.resourceId(mActivity, "tv_last_tag", "id"));
        mTvToPhone = mView.findViewById(AppConfig.resourceId(mActivity, "tv_to_login_phone", "id"));
        mTvToPhone.setOnClickListener(this);
        mBtnEnter = mView.findViewById(AppConfig.resourceId(mActivity, "btn_enter_game", "id"));
        mBtnEnter.setOnClickListener(this);
        mOpenList = mView.findViewById(AppConfig.resourceId(mActivity, "jz_open_userlist", "id"));
        mOpenList.setOnClickListener(this);
        mListView = mView.findViewById(AppConfig.resourceId(mActivity, "poplist", "id"));
        mLlList = mView.findViewById(AppConfig.resourceId(mActivity, "ll_list", "id"));

        ListBottomView listBottomView = mView.findViewById(AppConfig.resourceId(mActivity, "lbv_bottom", "id"));
        // "Complete" and "delete" toggle the adapter's delete mode and redraw it; "add" hides the
        // list and switches to phone login.
        listBottomView.setOnHandleListener(new ListBottomView.clickListener() {
            @Override
            public void onComplete() {
                mUserListAdapter.setDeleteStatus(false);
                mUserListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDelete() {
                mUserListAdapter.setDeleteStatus(true);
                mUserListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdd() {
                mLlList.setVisibility(View.GONE);
                ((QyLoginActivity) getActivity()).showFragmentWithType(QyLoginActivity.TYPE_PHONE_LOGIN);
            }
        });
        // Order matters: initListView hands the current userList to the adapter, and setUserStatus
        // reads the mLoginUser that getLoginUser chose.
        getLoginUser();
        initListView();
        setUserStatus(mLoginUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, storage is read again and the list is rebuilt;
        // hiding calls cleanData.
        if (!hidden) {
            getLoginUser();
            initListView();
            setUserStatus(mLoginUser);
        } else {
            cleanData();
        }
    }

    /**
     * Ignores null. Otherwise it masks the name with hidePhoneNum, fills the last-login time into
     * a string resource, and picks the icon from isPhoneLogin.
     */
    private void setUserStatus(LoginUser loginUser) {
        if (loginUser != null) {
            mTvPhoneNum.setText(StringUtil.hidePhoneNum(loginUser.getUserName()));
            mTvLoginTime.setText(getString(AppConfig.resourceId(mActivity, "hf_last_login_time", "string"), StringUtil.formatTime(loginUser.getTime())));
            // getLastLoginUser forces the type to "2" on the stored last user, so that account
            // always shows the tag; list entries show it unless their type is "1".
            if ("1".equals(loginUser.getType())) {
                mTvLastTag.setVisibility(View.GONE);
            } else {
                mTvLastTag.setVisibility(View.VISIBLE);
            }
            if (loginUser.isPhoneLogin) {
                mIvIcon.setImageDrawable(mActivity.getResources().getDrawable(AppConfig.resourceId(mActivity, "qy_icon_login_item_phone", "drawable")));
            } else {
                mIvIcon.setImageDrawable(mActivity.getResources().getDrawable(AppConfig.resourceId(mActivity, "qy_login_type_normal", "drawable")));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!hasExist()) {
            return;
        }
        int id = v.getId();
        if (id == AppConfig.resourceId(mActivity, "jz_close", "id")) {
            mActivity.onBackPressed();
        } else if (id == AppConfig.resourceId(mActivity, "tv_to_login_phone", "id")) {
            ((QyLoginActivity) getActivity()).showFragmentWithType(QyLoginActivity.TYPE_PHONE_LOGIN);
        } else if (id == AppConfig.resourceId(mActivity, "btn_enter_game", "id")) {
            // Sends the selected account's stored name and password; the result comes back on
            // handler as code 5 or 20.
            SdkManager.getInstance().login(mActivity, handler, mLoginUser.getUserName(), mLoginUser.getPwd());//点击立即登录调用登录接口
        } else if (id == AppConfig.resourceId(mActivity, "jz_open_userlist", "id")) {
            if (userList != null) {
                // Toggles the list and animates the arrow over 200 ms, in step with the visibility
                // change.
                if (mLlList.getVisibility() == View.GONE) {
                    mLlList.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(mOpenList, "rotation", 0, -180).setDuration(200).start();//箭头向上
                } else if (mLlList.getVisibility() == View.VISIBLE) {
                    mLlList.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(mOpenList, "rotation", -180, 0).setDuration(200).start();//箭头向下
                }
            } else {
                showMsg("亲,快点登陆吧!");
            }
        }
    }

    /**
     * No-argument Handler, so handleMessage runs on the Looper of the thread that creates the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20: {
                    String resultmsg = (String) msg.obj;
                    HfToast.showText(mActivity, resultmsg);
                    break;
                }
                case 5: {
                    LoginMessage loginMessage = (LoginMessage) msg.obj;
                    // The session id comes from AppConfig.Sessid, not from the message. This runs
                    // before the null check, so the login is recorded even without an activity.
                    wrapaLoginInfo("success", loginMessage.getMsg(), loginMessage.getUname(), loginMessage.getUid(), loginMessage.getTime(),
                            loginMessage.getGametoken(), AppConfig.Sessid, loginMessage.isRealName());
                    if (mActivity == null) {
                        break;
                    }
                    // A non-empty authentication field sends the user to the TYPE_AUTHENTICATION
                    // fragment instead of closing the activity.
                    if (!TextUtils.isEmpty(loginMessage.getAuthentication())) {
                        ((QyLoginActivity) mActivity).showFragmentWithType(QyLoginActivity.TYPE_AUTHENTICATION);
                    } else {
                        getActivity().finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void initListView() {
        // A new adapter is built over the current userList on every call. A name tap selects that
        // entry, refreshes the header, sets AppConfig.uid and collapses the list.
        mUserListAdapter = new UserListAdapter(mActivity, userList, new UserListAdapter.ItemClickListener() {
            @Override
            public void onNameClick(int position) {
                mLoginUser = userList.get(position);
                setUserStatus(mLoginUser);
                AppConfig.uid = mLoginUser.getUid();
                mLlList.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(mOpenList, "rotation", -180, 0).setDuration(200).start();//箭头向下
            }

            @Override
            public void onDelete(final int position) {
                // Asks for confirmation. The view with id dialog_cancel performs the deletion,
                // while dialog_exit only dismisses the dialog.
                mHfNormalDialog = new HfNormalDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style")
                        , new HfNormalDialog.Exitdialoglistener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == AppConfig.resourceId(mActivity, "dialog_exit", "id")) {
                            mHfNormalDialog.dismiss();
                        } else if (v.getId() == AppConfig.resourceId(mActivity, "dialog_cancel", "id")) {
                            deleteUser(position);
                            mHfNormalDialog.dismiss();
                        }
                    }
                });
                mHfNormalDialog.setDialogText("是否删除该账号的登录记录？", "取消", "删除");
                mHfNormalDialog.show();
            }
        });
        mListView.setAdapter(mUserListAdapter);
    }

    private void getLoginUser() {
        String usersData = "";
        userList = new ArrayList<>();
        // Preference data takes priority; the user-info file is read only when the preferences
        // report no data.
        if (mSeference.isExitData()) {
            usersData = mSeference.getPreferenceData("jzaccount_file_name_new", "users");
        } else if (mUserinfo.isFile(mActivity) && TextUtils.isEmpty(usersData)) {
            usersData = mUserinfo.readUserInfo();
        }
        if (!TextUtils.isEmpty(usersData)) {
            // With no stored data, userList remains the empty list created above.
            userList = UserInfo.json2UserList(usersData);
        }
        // Sorts by time in seconds, descending. For example, times "5000" and "9000" become 5 and
        // 9; compare returns 9 - 5 = 4, so the "9000" entry comes first. A time that is not
        // numeric throws NumberFormatException.
        Collections.sort(userList, new Comparator<LoginUser>() {
            @Override
            public int compare(LoginUser o1, LoginUser o2) {
                long newO1 = Long.parseLong(o1.getTime()) / 1000;
                long newO2 = Long.parseLong(o2.getTime()) / 1000;
                return (int) newO2 - (int) newO1;
            }
        });
        // Runs after sorting, so index 0 is the most recent entry when no stored last user exists.
        getLastLoginUser();
    }

    private void getLastLoginUser() {
        // A stored last user wins over the list's first entry.
        LoginUser lastLogin = mSeference.getLastUser();
        if (lastLogin == null) {
            if (userList != null && userList.size() != 0)
                mLoginUser = userList.get(0);
        } else {
            lastLogin.setType("2");
            mLoginUser = lastLogin;
        }
    }

    private void deleteUser(int position) {
        // Position 0 is treated as the last-login entry. The "last" preference is cleared so
        // getLastLoginUser stops returning it, and the header moves to the next entry.
        if (position == 0) {
            new Seference(mActivity).savePreferenceData("jzaccount_file_name_new", "last", "");
            if (userList.size() > 1) {
                setUserStatus(userList.get(1));
            }
        }
        userList.remove(position);
        mUserListAdapter.notifyDataSetChanged();
        // Deleting the first entry moves on to the next one (shown above); deleting another
        // keeps the account that was chosen.
        if (position == 0 && !userList.isEmpty()) {
            mLoginUser = userList.get(0);
        }
        // The whole remaining list is saved as JSON under "users", so the next getLoginUser does
        // not bring the deleted entry back.
        String userJson = UserInfo.userList2Json(userList);
        new Seference(mActivity).savePreferenceData("jzaccount_file_name_new", "users", userJson);
    }

    @Override
    public void cleanData() {
    }
}
