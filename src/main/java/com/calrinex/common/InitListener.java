package com.calrinex.common;

/**
 * Reports the outcome of initialisation with a result string.
 */
public interface InitListener {
	/**
	 * 初始化成功
	 * @param result
	 */
	void Success(String result);
	/**
	 * 初始化失败
	 * @param result
	 */
	void fail(String result);
		
}
