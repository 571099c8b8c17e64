package com.fenvetra.ee.util.security.credentialstore;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;

/**
 * Encrypts and decrypts values with the secret key of a credential key store.
 */
public class Cipher
{
	private final SecretKey key;

	Cipher(SecretKey key)
	{
		this.key = key;
	}

	public String encrypt(String plainText) throws CipherException
	{
		try {
			return CipherUtil.encrypt(plainText, key);
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new CipherException(e.getMessage(), e);
		}
	}

	public String decrypt(String cipherText) throws CipherException
	{
		try {
			return CipherUtil.decrypt(cipherText, key);
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new CipherException(e.getMessage(), e);
		}
	}
}
