/*
 * Builds strings by drawing each character independently from one shared SecureRandom, so every
 * position is uniform over its alphabet.
 */
package com.calrinex.utils;

import java.security.SecureRandom;

/**
 * Random account names and passwords for the quick-register screen.
 */
public class SecurityUtils {

	private static final String ID_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * length random lowercase letters and digits
	 */
	public static String getRandomId(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// 36 symbols, so an 8-character id has 36^8 possibilities; length 0 gives "" and a
			// negative length throws when the StringBuilder is created.
			sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * length random digits
	 */
	public static String getRandomNum(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// nextInt(10) appends one digit from 0 to 9, so leading zeros can occur.
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
