/*
 * Feeds a list of payment methods to an Android list view, one row per PayData entry in list
 * order. Each row is inflated from a layout looked up by name through AppConfig. Its views are
 * cached in an Item holder stored as the view's tag. On every bind the row's name, icon and
 * background are set from the entry's paychar prefix.
 */
package com.calrinex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrinex.config.AppConfig;
import com.calrinex.model.PayData;

import java.util.List;

public class PaymethodAdapter extends BaseAdapter {

    private Context context;

    private List<PayData> list;

    /**
     * Stores the given list reference, not a copy, so rows reflect later changes made to that same
     * list.
     */
    public PaymethodAdapter(Context context , List<PayData> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = null;
        // Only a new row is inflated and has its child views looked up; a recycled row reuses the
        // holder saved in its tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context , "calrinex_payitem" , "layout") , null);
            item = new Item();
            item.payimge  = convertView.findViewById(AppConfig.resourceId(context , "payimage" , "id"));
            item.payname = convertView.findViewById(AppConfig.resourceId(context , "payname" , "id"));
            item.payl = convertView.findViewById(AppConfig.resourceId(context , "payli" , "id"));
            convertView.setTag(item);
        }else{
            item = (Item) convertView.getTag();
        }

        PayData payData = list.get(position);
        // Concatenating with an empty string turns a null name into the text "null".
        item.payname.setText(payData.getPayname()+"");

        // A recycled row may still carry the platform-coin background: start from the plain one.
        item.payl.setBackgroundResource(AppConfig.resourceId(context, "qy_edit_bg", "drawable"));
        // Prefixes are tested in order and the first match wins. For example, "unionpay" matches
        // "union" and gets the deposit icon, as do "credit" values, while a value matching no
        // prefix gets the credit icon.
        if (payData.getPaychar().startsWith("alipay")){
            item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jzsdk_alipay", "drawable"));
        }else if (payData.getPaychar().startsWith("wechat")){
            item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jzsdk_wechat", "drawable"));
        }else if (payData.getPaychar().startsWith("deposit")){
            //储蓄卡
            item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jzsdk_deposit", "drawable"));
        }else if (payData.getPaychar().startsWith("union")){
            item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jzsdk_deposit", "drawable"));
        }else if (payData.getPaychar().startsWith("credit")){
            item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jzsdk_deposit", "drawable"));
        }else if (payData.getPaychar().startsWith("platform")){
            //平台币
            item.payl.setBackgroundResource(AppConfig.resourceId(context, "jzsdk_pyb", "drawable"));
            item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jzsdk_ptb", "drawable"));
        }else{
            item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jzsdk_credit", "drawable"));
        }
        return convertView;
    }

    class Item{
        private ImageView payimge;
        private TextView payname;
        private LinearLayout payl;
    }
}
