/*
 * Drives a payment through static state shared with a single Handler. getInstatnce stores the
 * context, payment info and listener, then posts CREATE_ORDER. That loads PayRequest with the
 * order and asks the server to create it under pay target 5. Replies return to the same handler:
 * success stores the bill number and opens the web payment screen, while refusals show an
 * anti-addiction dialog, a toast or a fallback browser page, most of them also telling QyApi the
 * flow closed. A separate real-name check started by INIT can show a notice that leads to the
 * native payment screen.
 */
package com.calrinex.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrinex.activity.QyPaymentActivity;
import com.calrinex.activity.QyPaywebActivity;
import com.calrinex.common.ApiListenerInfo;
import com.calrinex.common.QyApi;
import com.calrinex.config.AppConfig;
import com.calrinex.http.CallBackString;
import com.calrinex.http.JSONParse;
import com.calrinex.model.MsmPay;
import com.calrinex.model.PaymentInfo;
import com.calrinex.model.Valid;
import com.calrinex.view.AntiAddictDialog;
import com.calrinex.view.Noticedialog;
import com.calrinex.view.ResultDialog;

import org.json.JSONException;

/**
 * PayDataRequest 充值流程
 */
public class PayDataRequest{
	private static PayDataRequest mPayData;
	/**
	 * Every getInstatnce call replaces these, and all later handler work, including replies to
	 * earlier requests, uses the newest values.
	 */
	private static Context mContext;
	private static PaymentInfo mPayInfo;
	private static ApiListenerInfo mListener;
	private ApiListenerInfo listener;
	private static Noticedialog mNoticedialog;
	private static final int INIT=1001;    //初始化
	private static final int INIT_SUCCESS=1002;//初始化成功
	private static final int PAY=1003;
	private static final int SHIAMING=1004;
	private static final int CREATE_ORDER=1005;
	private static ResultDialog mQresultdialog;



	public static PayDataRequest getInstatnce(Context context,PaymentInfo payInfo,ApiListenerInfo listener){
		if(mPayData==null){
			mPayData=new PayDataRequest();
		}
		mContext=context;
		mListener=listener;
		mPayInfo=payInfo;
		// Posted rather than called directly, so order creation runs on the handler's thread after
		// this method returns.
		handler.sendEmptyMessage(CREATE_ORDER);
		return mPayData;
	}
	public static void Init(){
		initHttp();
	}


	public static void initHttp(){
		// Replies become INIT_SUCCESS with the parsed Valid, SHIAMING when the check reports no
		// result, or 20 with a toast text for parse or network failures.
		CalriNex.get().startShiming(mContext, AppConfig.appId, AppConfig.appKey,
				new CallBackString() {

					@Override
					public void onResponse(String response) {
						if(response!=null){
							try {
								Valid vconfig=(Valid)JSONParse.parseRequestshiming(response);
								if(vconfig.getResult()){
									sendData(INIT_SUCCESS,vconfig,handler);
								}else{
									sendData(SHIAMING,vconfig.getMsg(),handler);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								sendData(20, "网络连接失败，请检查您的网络连接!", handler);
							}

						}else{
							sendData(20, "网络连接失败，请检查您的网络连接!", handler);
						}
					}

					@Override
					public void onFailure(int statusCode, String strError) {
						sendData(20, "网络连接失败，请检查您的网络连接!", handler);
					}
				});

	}

	public static void sendData(int num, Object data, Handler callback) {
		Message msg = callback.obtainMessage();
		msg.what = num;
		msg.obj = data;
		msg.sendToTarget();
	}
	/**
	 * Created with no Looper argument, so it binds to the thread that first loads this class, and
	 * every CalriNex reply is handled there.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				switch (msg.what) {

					case INIT:
						Init();
						break;
					case INIT_SUCCESS:
						Valid valid=(Valid)msg.obj;
						showNoticedialog(valid.getValid());

						break;
					case 8: //请求成功
						MsmPay smspay = (MsmPay) msg.obj;
						// Stored globally before the web payment screen opens with type 10 and the
						// server's pay url.
						AppConfig.billno = smspay.getBillno();
						turnToActivity(10, smspay.getPayurl());
						break;
					case PAY:
						pay();
						break;
					case SHIAMING:
						pay();
						break;
					// 支付成功,弹出提示窗口
					case 18:
						MsmPay smspay2 = (MsmPay) msg.obj;
						showResult(smspay2.getMsg());
						break;
					// 防沉迷返回的数据
					case 7:
						// PayRequest posts a MsmPay when anti-addiction is on and a plain String
						// otherwise, so this same flag picks the cast; with it off the flow is
						// closed and the text is toasted.
						if (AppConfig.openAntiAddiction) {
							MsmPay addictMsg = (MsmPay) msg.obj;
							AntiAddictDialog dialog = new AntiAddictDialog(mContext,
									AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"));
							// A real-name user gets a warning; any other user also gets the real-name button.
							if (addictMsg.isRealName) {
								dialog.setDialogInfo(addictMsg.msg, AntiAddictDialog.TYPE_WARN);
							} else {
								dialog.setDialogInfo(addictMsg.msg, AntiAddictDialog.TYPE_WARN_REAL_NAME);
							}
							dialog.show();
							break;
						}

							String textmsg = (String) msg.obj;

							callBack("close");
							Toast.makeText(mContext, textmsg, Toast.LENGTH_SHORT).show();




						break;
					case 9:
						String failMsg = (String) msg.obj;
						callBack("close");
						// With a fallback pay url configured, a failed order opens that url in the
						// browser instead of showing the error.
						if (TextUtils.isEmpty(AppConfig.PURL)) {
							Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
							return;
						}
						goTopay(AppConfig.PURL);
						break;
					case CREATE_ORDER:
						getPayOrder();
						break;
					case 20:
						String errMsg = (String) msg.obj;
						Toast.makeText(mContext,errMsg,Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
		}
	};
	public static void showNoticedialog(String url){
		if(TextUtils.isEmpty(url)){
			return;
		}
		// Created with the payment's context; later calls from that context reuse it.
		if(mNoticedialog==null||mNoticedialog.mContext!=mContext){
			mNoticedialog=new Noticedialog(mContext,AppConfig.resourceId(mContext,"hfsdk_MyDialog", "style"),url, new Noticedialog.NoticeListener() {
				@Override
				public void onClick(String str) {
					// Leads on to the native payment screen through pay().
					handler.sendEmptyMessage(PAY);
					mNoticedialog.dismiss();
				}
			});
		}
		mNoticedialog.show();
	}
	// 支付成功提示
	public static void showResult(String textmsg){
		// The dialog is built and shown only when none is stored yet.
		if (mQresultdialog == null) {
			mQresultdialog = new ResultDialog(
					mContext,mContext.getResources()
					.getIdentifier("hfsdk_MyDialog","style",mContext.getPackageName()),textmsg,new ResultDialog.ResultListener() {

						@Override
						public void onClick(String str) {
							if (str.equals("close")) {
								if (mQresultdialog != null) {
									mQresultdialog.dismiss();
								}
								callBack("close");

							}
						}
					});
			if (mQresultdialog != null) {
				mQresultdialog.setCancelable(false);
				mQresultdialog.show();
			}
		}
	}

	public static void getPayOrder(){

		// Pay target is fixed at 5, the branch of CenterToPayRequest that answers with what 8 or
		// 7; server id and role id each fill two parameters.
		PayRequest.get().handleData(mContext, mPayInfo.getAppid(),
				mPayInfo.getAppKey(), mPayInfo.getAgent(),
				mPayInfo.getBillno(), AppConfig.uid, mPayInfo.getAmount(),
				"5",  "",  mPayInfo.getServerid(), mPayInfo.getServerid(),
				mPayInfo.getExtrainfo(), mPayInfo.getSubject(),mPayInfo.getIstest(),
				mPayInfo.getRolename(),mPayInfo.getRolelevel(),mPayInfo.getRoleid(),mPayInfo.getRoleid(),"",handler);

		PayRequest.get().CenterToPayRequest();

	}
	public static void pay(){
		Intent intent=new Intent(mContext,QyPaymentActivity.class);
		Bundle bundle=new Bundle();
		// The whole PaymentInfo travels as a Parcelable under the key pay_info.
		bundle.putParcelable("pay_info", mPayInfo);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	/**
	 * 通知 QyApi 支付流程结束
	 */
	 public static void callBack(String billo) {

		Message mssg=new Message();
		mssg.obj=billo;
		mssg.what=2;
		// Clears the in-progress flag before QyApi is told, with what 2 and the given text as obj.
		AppConfig.ispay=false;

		QyApi.handler.sendMessage(mssg);

	}

	/**
	 * 通过系统浏览器打开支付链接
	 *
	 * @param payservice
	 *            支付地址
	 */
	public static void goTopay(String payservice){
		// ACTION_VIEW with the parsed url lets the system choose an app to open it.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(payservice));
		mContext.startActivity(intent);
	}
	public static void turnToActivity(int name,String url){
		  Intent intent = new Intent();
		  intent.putExtra("url", url);
		  intent.putExtra("type", name);
		  intent.setClass(mContext, QyPaywebActivity.class);
		  mContext.startActivity(intent);
	 }

}
