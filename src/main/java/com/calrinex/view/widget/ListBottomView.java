/*
 * A footer bar that switches between a row of add and delete actions and a single complete button,
 * telling a listener about each action. Delete hides the row and shows complete, and complete
 * switches back. setOnHandleListener must be called before any tap, because every click handler
 * calls mListener directly.
 */
package com.calrinex.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrinex.config.AppConfig;

public class ListBottomView extends LinearLayout {

    private LinearLayout mLlAdd ;
    private LinearLayout mLlDel;
    private TextView mTvComplete;

    private clickListener mListener;
    private View mView;
    private boolean idDelete=false;
    private LinearLayout mLlHandle;

    public ListBottomView(Context context) {
        this(context,null);
    }

    public ListBottomView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ListBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



    private void initView(Context context){
        // Passing this as the root attaches the layout inside this LinearLayout, and inflate then
        // returns that root, so mView is this view.
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context,"qy_wigdet_list_footer_view","layout"),this);

        mLlAdd = mView.findViewById(AppConfig.resourceId(context,"ll_add_user","id"));
        mLlDel = mView.findViewById(AppConfig.resourceId(context,"ll_delete_user","id"));
        mTvComplete = mView.findViewById(AppConfig.resourceId(context,"tv_complete","id"));
        mLlHandle = mView.findViewById(AppConfig.resourceId(context,"ll_handle","id"));


        mLlAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdd();
            }
        });

        mLlDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the complete button is hidden, so onDelete fires once per switch
                // into delete mode.
                if(mTvComplete.getVisibility() == GONE){
                    mTvComplete.setVisibility(VISIBLE);
                    mLlHandle.setVisibility(GONE);
                    mListener.onDelete();
                }
            }
        });

        mTvComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Likewise reacts only while the action row is hidden, so onComplete fires once
                // per return.
                if(mLlHandle.getVisibility() == GONE){
                    mLlHandle.setVisibility(VISIBLE);
                    mTvComplete.setVisibility(GONE);
                    mListener.onComplete();

                }


            }
        });


    }

    public void setOnHandleListener(clickListener listener){
        this.mListener = listener;
    }


    public interface clickListener {
        void onComplete();
        void onDelete();
        void onAdd();
    }

}
