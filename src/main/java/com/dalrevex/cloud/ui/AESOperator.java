/*
 * Encrypts UTF-8 text with AES in CBC mode and PKCS5 padding, and returns the ciphertext as
 * single-line Base64.
 */
package com.dalrevex.cloud.ui;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC/PKCS5Padding 加密，结果为 Base64 文本（惠享城登录参数）。 */
public class AESOperator {

	public static String Encrypt(String src, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Key and IV are the UTF-8 bytes of the strings: the key must be 16, 24 or 32 bytes and
		// the IV 16 bytes, or init throws.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"),
				new IvParameterSpec(iv.getBytes("utf-8")));
		return Base64.encodeToString(cipher.doFinal(src.getBytes("utf-8")), Base64.NO_WRAP);
	}
}
