/*
 * One reward tier: an int amount and a double award, so the award can be fractional, for example
 * amount 100 with award 10.5.
 */
package com.calrinex.model;

/**
 * One recharge reward of PayConfig: paying amount gives award.
 */
public class Reward {

	public int amount;
	public double award;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public double getAward() {
		return award;
	}

	public void setAward(double award) {
		this.award = award;
	}
}
