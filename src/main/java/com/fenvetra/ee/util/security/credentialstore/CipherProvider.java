package com.fenvetra.ee.util.security.credentialstore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;

import javax.crypto.SecretKey;

/**
 * Creates a {@link Cipher} from the secret key held in a credential key store.
 */
public class CipherProvider
{
	public Cipher createCipher(String keyStore, String password)
		throws IOException, GeneralSecurityException
	{
		SecretKey key = new KeyStoreSecretKey(keyStore, password.toCharArray()).getKey();
		if (key == null)
			throw new KeyStoreException(keyStore);
		return new Cipher(key);
	}
}
