/*
 * Encrypts bytes with an RSA public key given as Base64 X.509 text. The input is split into chunks
 * that each fit one PKCS#1 block, and the cipher blocks are concatenated.
 */
package com.evdazo.f3.android.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（PKCS#1，按块加密后拼接）
 */
public class RSAUtils {
	/** 1024 位密钥一块最多加密 117 字节 */
	private static final int MAX_ENCRYPT_BLOCK = 117;

	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Example: 300 bytes encrypt as chunks of 117, 117 and 66; empty input yields an empty
		// array.
		for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
			out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
		}
		return out.toByteArray();
	}
}
