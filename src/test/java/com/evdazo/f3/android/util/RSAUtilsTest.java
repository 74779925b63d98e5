/*
 * Checks that RSAUtils.encryptByPublicKey, given a Base64 public key, splits a UTF-8 body into
 * separately padded RSA blocks.
 */
package com.evdazo.f3.android.util;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilsTest {

	/** A body longer than one 117-byte block comes back whole from the private key, block by block. */
	@Test
	public void encryptsLongBodiesBlockByBlock() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A 1024-bit key gives 128-byte cipher blocks, and PKCS#1 v1.5 padding leaves at most 128
		// - 11 = 117 plain bytes per block.
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String body = "{\"client\":\"android\",\"ecid\":\"690588\",\"userId\":\"u1\",\"payPassword\":\"135790\","
				+ "\"confirmPayPassword\":\"135790\",\"captchaCode\":\"123456\",\"ecname\":\"掌上690588\"}";
		byte[] plain = body.getBytes(StandardCharsets.UTF_8);

		byte[] encrypted = RSAUtils.encryptByPublicKey(plain,
				Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));

		// The body is 150 UTF-8 bytes, each Chinese character taking three, so 117 go in the first
		// block and 33 in the second: 2 * 128 bytes.
		assertEquals(2 * 128, encrypted.length);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each 128-byte slice decrypts on its own because each block was padded on its own.
		for (int offset = 0; offset < encrypted.length; offset += 128) {
			out.write(cipher.doFinal(encrypted, offset, 128));
		}
		assertEquals(body, new String(out.toByteArray(), StandardCharsets.UTF_8));
	}
}
