package com.welteren.gcd10000.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding) with a 24-character key, for the phone-code server: the
 * request signature and the encrypted replies. Cipher text is Base64 text.
 */
public class CryptoUtils {
	private static final String TAG = "CryptoUtils";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/**
	 * Encrypts data (UTF-8) with key24 and returns it as one-line Base64, fit for an HTTP header.
	 * Returns "" when encryption fails, e.g. for a key shorter than 24 bytes.
	 */
	public static String sign(String key24, String data) {
		try {
			byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key24).doFinal(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.log(TAG, "sign failed: " + e);
			return "";
		}
	}

	/**
	 * Decrypts Base64 cipher text made with key24 back to UTF-8 text. Returns null when the text
	 * is not Base64, the key does not fit or the key or data is wrong (bad padding).
	 */
	public static String decrypt(String cipherText, String key24) {
		try {
			byte[] encrypted = Base64.decode(cipherText, Base64.DEFAULT);
			return new String(cipher(Cipher.DECRYPT_MODE, key24).doFinal(encrypted), StandardCharsets.UTF_8);
		} catch (Exception e) {
			LogUtil.log(TAG, "decrypt failed: " + e);
			return null;
		}
	}

	private static Cipher cipher(int mode, String key24) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key24.getBytes(StandardCharsets.UTF_8), "DESede"));
		return cipher;
	}
}
