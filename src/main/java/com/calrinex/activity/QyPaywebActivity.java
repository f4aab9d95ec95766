/*
 * Wraps the web screen for paying: AppConfig.ispay is raised before super.onCreate loads the page
 * and lowered after super.onDestroy, so these two methods bound the time it stays true.
 */
package com.calrinex.activity;

import android.os.Bundle;

import com.calrinex.config.AppConfig;

/**
 * 支付网页: the order's pay page. type is the request code its opener waits for; the page's
 * JavaScriptgetCheckPay closes it with that result.
 */
public class QyPaywebActivity extends QyUserinfoActivity {

	public int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		type = getIntent().getIntExtra("type", 0);
		AppConfig.ispay = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConfig.ispay = false;
	}
}
