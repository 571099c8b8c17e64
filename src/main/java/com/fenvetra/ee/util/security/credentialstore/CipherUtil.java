package com.fenvetra.ee.util.security.credentialstore;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.SecretKey;

/**
 * Encrypts and decrypts strings with a secret key; the cipher text is base64.
 */
final class CipherUtil
{
	private CipherUtil() { }

	static String encrypt(String plainText, SecretKey key) throws GeneralSecurityException
	{
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(key.getAlgorithm());
		cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
	}

	static String decrypt(String cipherText, SecretKey key) throws GeneralSecurityException
	{
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(key.getAlgorithm());
		cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
		try {
			return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException(e.getMessage(), e);
		}
	}
}
