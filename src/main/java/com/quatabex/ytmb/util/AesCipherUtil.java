package com.quatabex.ytmb.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over UTF-8 text; the cipher text travels as Base64 (no line breaks).
 * The key's UTF-8 bytes are used as they are when 16, 24 or 32 long; another length is filled
 * with zero bytes up to the next of these (cut at 32). The vector is likewise fitted to 16 bytes.
 * Both methods answer null when the text can't be processed.
 */
public class AesCipherUtil {
    private static final AesCipherUtil INSTANCE = new AesCipherUtil();

    public static AesCipherUtil getInstance() {
        return INSTANCE;
    }

    public String encrypt(String content, String key, String vector) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, vector).doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }

    public String decrypt(String content, String key, String vector) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, vector).doFinal(Base64.decode(content.trim(), Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String vector) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        int keyLength = keyBytes.length <= 16 ? 16 : keyBytes.length <= 24 ? 24 : 32;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(keyBytes, keyLength), "AES"),
                new IvParameterSpec(Arrays.copyOf(vector.getBytes(StandardCharsets.UTF_8), 16)));
        return cipher;
    }
}
