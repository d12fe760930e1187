/*
 * Encrypts and decrypts strings symmetrically, with a fresh random IV for each call, so encrypting
 * the same text twice gives different output.
 */
package com.dalterio.framework.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a key made from the SHA-256 of the key string; the text form is Base64 of IV + cipher text.
 * Never throws: null, "" or unreadable input gives "".
 */
public class CryptUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String content, String key) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            // 16 bytes is the AES block size that CBC needs for its IV; decrypt reads exactly this
            // many bytes back from the front.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            // Example: "hello" pads to one 16-byte block, and adding the 16-byte IV gives 32
            // bytes, which Base64 renders as 44 characters with no line breaks.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String content, String key) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(content, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Input shorter than 16 bytes makes IvParameterSpec throw, and the catch turns that
            // into "", as it does for any decryption failure.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // SHA-256 always yields 32 bytes, so a key string of any length becomes an AES-256 key; a
        // null key throws here, and the caller returns "".
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(hash, "AES");
    }
}
