/*
 * Shows the qy_dialog_loading layout in a dialog with the given theme. It has no controls, so
 * whoever shows it must also close it. The view is inflated in the constructor and attached in
 * onCreate.
 */
package com.calrinex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.calrinex.config.AppConfig;

public class LoadingDialog extends Dialog {

	/*
		 * 自定义 Dialog
		 */
	private Context mContext;
	private View mView;

	public LoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(
				AppConfig.resourceId(context,"qy_dialog_loading", "layout"), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(mView);

	}


}
