/*
 * Carries one order from the game to the payment screen. The game fills it through the setters;
 * Android then writes it into a Parcel and rebuilds it on the other side through CREATOR.
 * writeToParcel and the Parcel constructor must handle the same thirteen fields in the same order;
 * otherwise every value after the first mismatch lands in the wrong field.
 */
package com.calrinex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order the game hands to QyApi.payment. It travels to QyPaymentActivity as the "pay_info"
 * Intent extra, so it is Parcelable; every field but appid is a String.
 */
public class PaymentInfo implements Parcelable {

	/**
	 * appid is the only int: it goes through writeInt and readInt, while the twelve String fields
	 * use writeString and readString.
	 */
	public int appid;
	public String appKey;
	/**
	 * 渠道号, filled by QyApi.payment from the meta-data, not by the game.
	 */
	public String agent;
	/**
	 * 金额 (元) as text, for example "6".
	 */
	public String amount;
	public String billno;
	public String extrainfo;
	public String subject;
	public String istest;
	public String roleid;
	public String rolelevel;
	public String rolename;
	public String serverid;
	/**
	 * May be empty; QyPaymentActivity then uses AppConfig.uid.
	 */
	public String uid;

	/**
	 * The game builds an order with this constructor and the setters; the Parcel constructor
	 * serves CREATOR.
	 */
	public PaymentInfo() {
	}

	/**
	 * Rebuilds the fields from a Parcel written by writeToParcel. Null Strings survive the round
	 * trip, because writeString and readString carry null.
	 */
	protected PaymentInfo(Parcel in) {
		// Same order as writeToParcel.
		appid = in.readInt();
		appKey = in.readString();
		agent = in.readString();
		amount = in.readString();
		billno = in.readString();
		extrainfo = in.readString();
		subject = in.readString();
		istest = in.readString();
		roleid = in.readString();
		rolelevel = in.readString();
		rolename = in.readString();
		serverid = in.readString();
		uid = in.readString();
	}

	/**
	 * A new field must be added here and in the Parcel constructor at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appid);
		dest.writeString(appKey);
		dest.writeString(agent);
		dest.writeString(amount);
		dest.writeString(billno);
		dest.writeString(extrainfo);
		dest.writeString(subject);
		dest.writeString(istest);
		dest.writeString(roleid);
		dest.writeString(rolelevel);
		dest.writeString(rolename);
		dest.writeString(serverid);
		dest.writeString(uid);
	}

	@Override
	public int describeContents() {
		// 0 means the Parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Android finds this field by the name CREATOR when it rebuilds the object, so the field must
	 * stay public, static and named CREATOR.
	 */
	public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
		@Override
		public PaymentInfo createFromParcel(Parcel in) {
			return new PaymentInfo(in);
		}

		@Override
		public PaymentInfo[] newArray(int size) {
			// Returns an array of nulls of the requested length, which the framework fills.
			return new PaymentInfo[size];
		}
	};

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getExtrainfo() {
		return extrainfo;
	}

	public void setExtrainfo(String extrainfo) {
		this.extrainfo = extrainfo;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIstest() {
		return istest;
	}

	public void setIstest(String istest) {
		this.istest = istest;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRolelevel() {
		return rolelevel;
	}

	public void setRolelevel(String rolelevel) {
		this.rolelevel = rolelevel;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
