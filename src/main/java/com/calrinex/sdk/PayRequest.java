/*
 * Holds one payment request's parameters in a lazily created singleton and sends them to the
 * CalriNex server, posting outcomes as messages to the handler supplied with the data. handleData
 * must run first, since every request method reads the stored fields. initRequest fetches payment
 * configuration, CentertoMSMPayRequest places an order answering 21 or 9, and CenterToPayRequest
 * places an order whose reply codes depend on the pay target.
 */
package com.calrinex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrinex.config.AppConfig;
import com.calrinex.http.CallBackString;
import com.calrinex.http.JSONParse;
import com.calrinex.model.MsmPay;
import com.calrinex.model.PayConfig;

import org.json.JSONException;

public class PayRequest {
	/**
	 * Built on the first get() and kept afterwards; each handleData call overwrites the previous
	 * order's fields.
	 */
	private static PayRequest instance;
	private PayRequest(){
		
	}
	public static PayRequest get(){
		if(instance==null){
			instance=new PayRequest();
		}
		return instance;
	}
	private Handler handler;
	private String appKey="",serverId="",billNo="",amount="",extraInfo="",subject="",uid="",isTest="";

	private String paytarget,paychar,onlyPay="",cardType="",pt="";
	private Context context;
	private int appId;
	private String ver;
	private String rolename,level,roleid;
	private String pw;
	/**
	 * Only stores its arguments; nothing is sent until a request method runs, and the handler
	 * given here receives every later result.
	 */
	public void handleData(Context context,int appId,String appKey,String ver,String billNo,
			                            String uid,String amount,String paytarget,String paychar,String serverId,String serverName,
			                            String extraInfo,String subject,String isTest,String rolename,String level,String gameuid,
			                            String roleid, String pw,Handler handler){
		this.context=context;
		this.appId=appId;
		this.ver=ver;
		this.appKey=appKey;
		this.paytarget=paytarget;
		this.serverId=serverId;
		this.billNo=billNo;
		this.amount=amount;
		this.paychar=paychar;
		this.extraInfo=extraInfo;
		this.subject=subject;
		this.uid=uid;
		this.isTest=isTest;
		this.handler=handler;
		this.rolename=rolename;
		this.level=level;
		this.roleid=roleid;
		this.pw=pw;
		
	}
	
	
	public static void sendData(int num, Object data, Handler callback) {
		// obtainMessage ties the message to callback, so sendToTarget delivers it on that
		// handler's thread.
		Message msg = callback.obtainMessage();
		msg.what = num;
		msg.obj = data;
		msg.sendToTarget();
	}
	
	/**
	 * 获取支付配置
	 */
	public void initRequest(){
		
		      // Only the pay target selects the configuration; success posts the parsed PayConfig
		      // as what 6, while a refusal, a parse error or a failure posts a text as what 7, the
		      // failure text ending in the status code.
		      CalriNex.get().startGetPay(context, appId, appKey, ver,
									paytarget, 
						new CallBackString() {	
							@Override
							public void onResponse(String response) {
								if (response != null) {
									try {
										PayConfig pConfig=(PayConfig) JSONParse.parseGetPay(response);
										if(pConfig.isResult()){
											sendData(6, pConfig, handler);
										}else{
											sendData(7,""+pConfig.getMsg(), handler);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										sendData(7, "网络连接失败，请检查您的网络连接", handler);
									}
									
								} else {
									sendData(7, "网络连接失败，请检查您的网络连接", handler);
								}
							}
							
							@Override
							public void onFailure(int statusCode, String strError) {
								sendData(7, "网络连接失败，请检查您的网络连接"+statusCode,  handler);
							}
						});
	}

	/**
	 * 中心下单
	 */
	public void CentertoMSMPayRequest(){

				// Sends the full order, role and password fields; success posts the MsmPay as 21,
				// and every other outcome posts a text as 9.
				CalriNex.get().startsmsPay(context, appId, appKey, ver,
						uid, amount, paytarget, paychar,
						pw,
						billNo, extraInfo,
						subject, serverId, isTest, rolename,
						level, roleid,
						new CallBackString() {
							@Override
							public void onResponse(String response) {
								if (response != null) {
									try {
										MsmPay	smspay= (MsmPay) JSONParse.parseCenteMsmPay(response);
										if(smspay.isResult()){
											sendData(21, smspay, handler);
										}else{
											sendData(9,smspay.getMsg(), handler);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										sendData(9, "网络连接失败，请检查您的网络连接", handler);
									}

								} else {
									sendData(9, "网络连接失败，请检查您的网络连接", handler);
								}
							}

							@Override
							public void onFailure(int statusCode, String strError) {
								sendData(9, "网络连接失败，请检查您的网络连接"+statusCode,  handler);
							}
						});
	}

	/**
	 * 中心下单
	 */
	public void CenterToPayRequest(){

		CalriNex.get().startCenterToPay(context, appId, appKey, ver,
				uid, amount, paytarget, paychar,
				pw,
				billNo, extraInfo,
				subject, serverId, isTest, rolename,
				level, roleid,
				new CallBackString() {
					@Override
					public void onResponse(String response) {
						// A null response sends no message at all. Unparsable JSON is answered as a
						// network failure, what 9.
						if (response != null) {
							// Targets 5 and 1 report success as 8 and refusal as 7, while any
							// other target reports success as 18 and refusal as 9. Example:
							// getPayOrder passes 5, so a refused order comes back as 7.
							if(paytarget.equals("5") | paytarget.equals("1")){
								try {
									MsmPay	paymsg= (MsmPay) JSONParse.parseCenteMsmPay(response);
									if(paymsg.isResult()){
										sendData(8, paymsg, handler);
									}else{
										if(AppConfig.openAntiAddiction){
											// With anti-addiction on, the whole MsmPay is posted
											// so the receiver can read its real-name flag;
											// otherwise only its message text is posted.
											sendData(7, paymsg, handler);
										}else{
											sendData(7,""+paymsg.getMsg(), handler);
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
									sendData(9, "网络连接失败，请检查您的网络连接", handler);
								}

							}else{

								try {
									MsmPay	paymsg= (MsmPay) JSONParse.parseCenteMsmPay(response);
									if(paymsg.isResult()){
										sendData(18, paymsg, handler);
									}else{
										sendData(9,""+paymsg.getMsg(), handler);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									sendData(9, "网络连接失败，请检查您的网络连接", handler);
								}

							}


						}
					}

					@Override
					public void onFailure(int statusCode, String strError) {
						// Unlike the other two requests, the failure text here carries no status
						// code.
						sendData(9, "网络连接失败，请检查您的网络连接",  handler);
					}
				});
	}

}
