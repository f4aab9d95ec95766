package com.calrinex.activity;

/**
 * 协议网页: the privacy policy page opened from a web page's JavaScriptToPrivacyPolicy.
 */
public class WebActivity extends QyUserinfoActivity {
}
