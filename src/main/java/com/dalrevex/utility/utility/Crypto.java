/*
 * Encrypts and decrypts text with a passphrase; decrypt accepts exactly the Base64 layout that
 * encrypt produces and needs the same passphrase.
 */
package com.dalrevex.utility.utility;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密：AES/CBC/PKCS5Padding，密钥为口令的 SHA-256，结果为 Base64(随机 IV + 密文)
 */
public class Crypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[16];
        // A fresh random IV per call makes the same text encrypt differently each time; it is
        // stored in front for decrypt.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
        // For example 5 bytes of text pad to one 16-byte block, so out is 32 bytes and the Base64
        // text 44 characters.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A wrong passphrase usually fails the padding check and throws, as does input shorter
        // than 16 bytes.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // The 32-byte digest makes every key AES-256.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(hash, "AES");
    }
}
