/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 bytes. Input longer than
 * one block is split into chunks that are encrypted separately, and the ciphertext is joined
 * before Base64. Any failure, such as a malformed key, is logged and gives "".
 */
package com.talvirio.overseas.center.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密
 */
public class RSAUtils {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
    /**
     * PKCS1 填充占用的字节数
     */
    private static final int PADDING_SIZE = 11;

    /**
     * 用 X.509 公钥分段加密（每段 密钥长度/8 - 11 字节），结果 Base64（不换行）
     *
     * @param publicKey Base64 编码的公钥
     * @param data      明文
     * @return 密文，失败时返回 ""
     */
    public static String encrypt(String publicKey, String data) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // A 2048-bit modulus gives 256 - 11 = 245 bytes per chunk, so 500 plaintext bytes
            // become chunks of 245, 245 and 10, each producing 256 bytes, 768 in total.
            int blockSize = key.getModulus().bitLength() / 8 - PADDING_SIZE;
            byte[] plain = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < plain.length; offset += blockSize) {
                int len = Math.min(blockSize, plain.length - offset);
                // doFinal resets the cipher to its initialized state, so one instance serves every
                // chunk.
                out.write(cipher.doFinal(plain, offset, len));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e("RSA encrypt error: " + e.toString());
        }
        return "";
    }
}
