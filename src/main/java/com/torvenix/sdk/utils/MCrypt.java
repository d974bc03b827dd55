/*
 * Encrypts task request text with AES/CBC under a fixed key and IV. The text is padded with spaces
 * to a multiple of 16 characters, encrypted without cipher padding and written as lowercase hex.
 * getInstance hands out one shared object, created on first use.
 */
package com.torvenix.sdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 任务接口参数的加密: AES/CBC, 明文以空格补足16字节的倍数, 密文为小写十六进制.
 */
public class MCrypt {
	private static final String IV = "bmTaskIv20160101";
	private static final String KEY = "bmTaskKey2016010";
	private static MCrypt mInstance;

	public static MCrypt getInstance() {
		if (mInstance == null) {
			mInstance = new MCrypt();
		}
		return mInstance;
	}

	public String encrypt(String text) throws Exception {
		StringBuilder padded = new StringBuilder(text);
		// Example: "abc" has 3 characters, so 13 spaces are added to reach 16; those 16 bytes
		// encrypt to one block, which becomes 32 hex characters.
		while (padded.length() % 16 != 0) {
			padded.append(' ');
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(IV.getBytes("UTF-8")));
		byte[] data = cipher.doFinal(padded.toString().getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff keeps negative bytes from printing sign-extended, so every byte
			// becomes exactly two digits.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
