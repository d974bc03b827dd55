/*
 * Encrypts locally stored account text with DES in ECB mode under a fixed key and stores the
 * ciphertext as single-line Base64; reencrypt turns it back into text. Both directions return
 * their input unchanged on any failure, so non-null input always yields a string.
 */
package com.torvenix.sdk.utils;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地保存账号信息的加密: DES/ECB/PKCS5Padding, 密文以 Base64 (无换行) 保存.
 */
public class DESUtils {
	private static final String KEY = "bmSdk#08";

	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			// On an encryption error the plain text is returned, so a stored value may be either
			// ciphertext or plain text.
			return text;
		}
	}

	/**
	 * 解密; 不是这种密文的文本 (空串、明文保存的用户名) 原样返回.
	 */
	public static String reencrypt(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
			// Decrypted bytes that are not valid UTF-8 throw here and fall to the catch, so the
			// input comes back instead of garbled text.
			return Charset.forName("UTF-8").newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(data)).toString();
		} catch (Exception e) {
			return text;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// A new Cipher is built on every call, so no cipher state is shared between callers.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return cipher;
	}
}
