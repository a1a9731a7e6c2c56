/*
 * Wraps AesCipherUtil with two fixed key and vector pairs, one used by the ARK methods and one by
 * the EMS methods, plus a pair of methods taking a caller-supplied key and vector. Every method
 * delegates to the shared AesCipherUtil instance and returns its result directly.
 */
package com.quatabex.ytmb.sandbox.busiHelper;

import com.quatabex.ytmb.util.AesCipherUtil;

public class AESHelper {
    /**
     * The key and vector are handed to AesCipherUtil unchanged. The trailing notes give the
     * required lengths: 16, 24 or 32 for a key and 16 for a vector.
     */
    private final static String ARKAesKey = "ARK_AES_KEY_PLACEHOLDER";//密钥，需要16，24，32位
    private final static String ARKAesVector = "ARK_AES_IV_PLACEHOLDER";//偏移量 16

    private final static String EMSAesKey16 = "EMS_AES_KEY_PLACEHOLDER";//密钥，需要16，24，32位
    private final static String EMSAesVector16 = "EMS_AES_IV_PLACEHOLDER";//偏移量 16

    public static String ARKAESEncrypt(String content) {
        return AesCipherUtil.getInstance().encrypt(content, ARKAesKey, ARKAesVector);
    }

    public static String ARKAESDecrypt(String content) {
        return AesCipherUtil.getInstance().decrypt(content, ARKAesKey, ARKAesVector);
    }

    public static String EMSAESEncrypt(String content) {
        return AesCipherUtil.getInstance().encrypt(content, EMSAesKey16, EMSAesVector16);
    }

    public static String EMSAESDecrypt(String content) {
        return AesCipherUtil.getInstance().decrypt(content, EMSAesKey16, EMSAesVector16);
    }

    /**
     * Text encrypted here only decrypts back to the original when AESDecrypt gets the same key and
     * vector.
     */
    public static String AESEncrypt(String content, String key, String vector) {
        return AesCipherUtil.getInstance().encrypt(content, key, vector);
    }

    public static String AESDecrypt(String content, String key, String vector) {
        return AesCipherUtil.getInstance().decrypt(content, key, vector);
    }
}
