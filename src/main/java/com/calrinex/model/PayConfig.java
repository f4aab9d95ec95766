/*
 * Holds the pay options for one order: the flag and message, the amounts, the payment methods and
 * the reward tiers, each with a plain getter and setter.
 */
package com.calrinex.model;

import java.util.List;

/**
 * Payment methods and amounts for an order (JSONParse.parseGetPay). On success paylist and
 * reward are set, empty rather than null.
 */
public class PayConfig {

	public boolean result;
	public String msg;
	/**
	 * glod, money and rate are kept as ints exactly as given; this class does no arithmetic with
	 * them.
	 */
	public int glod;
	public int money;
	public int rate;
	public String activity;
	/**
	 * The list setters keep the reference they are handed, so changes made through getPaylist or
	 * getReward show up in this object.
	 */
	public List<PayData> paylist;
	public List<Reward> reward;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getGlod() {
		return glod;
	}

	public void setGlod(int glod) {
		this.glod = glod;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public List<PayData> getPaylist() {
		return paylist;
	}

	public void setPaylist(List<PayData> paylist) {
		this.paylist = paylist;
	}

	public List<Reward> getReward() {
		return reward;
	}

	public void setReward(List<Reward> reward) {
		this.reward = reward;
	}
}
