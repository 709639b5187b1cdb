package com.g.is;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signature: AES-128 (ECB, PKCS5 padding) of path + et + nonce + channel, Base64 without
 * line breaks. The key is the MD5 of the app's package name, which the request carries as
 * box_pkg_name, so the server can check the signature.
 */
public class AesUtils {

    private static final AesUtils INSTANCE = new AesUtils();

    private byte[] key;

    public static AesUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        try {
            key = MessageDigest.getInstance("MD5").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "" until init has run. */
    public static String sign(String path, String et, String nonceStr, String channelName) {
        byte[] key = INSTANCE.key;
        if (key == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] data = (path + et + nonceStr + channelName).getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
