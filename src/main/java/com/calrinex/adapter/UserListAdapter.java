/*
 * Shows saved login accounts in a list view, one row per LoginUser, with a masked user name, a
 * formatted last-login time, an optional tag, a login-type icon and a delete button. Rows are
 * inflated once and then reuse an Item holder kept in the view's tag. Taps on the name area and on
 * the delete button go to the ItemClickListener with the row position. setDeleteStatus only
 * changes a flag that getView reads while binding, so rows already on screen change only when they
 * are bound again.
 */
package com.calrinex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrinex.config.AppConfig;
import com.calrinex.model.LoginUser;
import com.calrinex.utils.StringUtil;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
    private Context context;
    private List<LoginUser> loginUserList;
    // 删除的显示与隐藏
    private boolean showDelete = false;

    private ItemClickListener mItemClickListener;

    public UserListAdapter(Context context, List<LoginUser> loginUserList,
                           ItemClickListener listener) {
        this.context = context;
        this.loginUserList = loginUserList;
        mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return loginUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Item item = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    AppConfig.resourceId(context, "calrinex_item_countlist", "layout"), null);

            item = new Item();
            item.userName = convertView.findViewById(AppConfig.resourceId(
                    context, "tv_login_phone", "id"));
            item.loginTime = convertView.findViewById(AppConfig.resourceId(
                    context, "tv_last_login_time", "id"));
            item.lastTag = convertView.findViewById(AppConfig.resourceId(context, "tv_last_tag", "id"));

            item.flDelete = convertView.findViewById(AppConfig.resourceId(
                    context, "fl_delete_user", "id"));
            item.rlUserName = convertView.findViewById(AppConfig.resourceId(
                    context, "ll_item_username", "id"));
            item.mIvIcon = convertView.findViewById(AppConfig.resourceId(context, "iv_phone", "id"));
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        LoginUser user = loginUserList.get(position);
        item.userName.setText(StringUtil.hidePhoneNum(user.getUserName()));
        // The format string is found by name through AppConfig and filled with the text that
        // StringUtil.formatTime makes from the user's time.
        item.loginTime
                .setText(context
                        .getString(
                                AppConfig.resourceId(context, "hf_last_login_time", "string"),
                                StringUtil.formatTime(user.getTime())));
        // Delete is offered only when more than one account is listed and delete mode is on; with
        // a single saved account the button stays hidden even in delete mode.
        if (loginUserList.size() > 1 && showDelete) {
            item.flDelete.setVisibility(View.VISIBLE);
        } else {
            item.flDelete.setVisibility(View.GONE);
        }

        // The tag shows only when the type is exactly the string "2"; calling equals on the
        // literal also handles a null type.
        if ("2".equals(user.getType())){
            item.lastTag.setVisibility(View.VISIBLE);
        }else {
            item.lastTag.setVisibility(View.GONE);
        }

        // The icon is set on every bind so that a recycled row never keeps the previous user's
        // icon.
        if(user.isPhoneLogin){
            item.mIvIcon.setImageDrawable(context.getResources().getDrawable(AppConfig.resourceId(context, "qy_icon_login_item_phone", "drawable")));
        }else {
            item.mIvIcon.setImageDrawable(context.getResources().getDrawable(AppConfig.resourceId(context, "qy_login_type_normal", "drawable")));
        }

        //删除
        item.flDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onDelete(position);
            }
        });

        //用户名点击
        item.rlUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onNameClick(position);
            }
        });

        return convertView;
    }

    class Item {

        private TextView userName;

        private TextView loginTime;

        private TextView lastTag;

        private FrameLayout flDelete;

        private LinearLayout rlUserName;

        private ImageView mIvIcon;
    }

    public interface ItemClickListener {
        void onNameClick(int position);

        void onDelete(int position);
    }

    /**
     * 设置删除图标显示与隐藏
     */
    public void setDeleteStatus(boolean isShow) {
        this.showDelete = isShow;
    }
}
