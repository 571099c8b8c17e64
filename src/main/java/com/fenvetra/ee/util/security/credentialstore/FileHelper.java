package com.fenvetra.ee.util.security.credentialstore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * File access for the credential key stores.
 */
final class FileHelper
{
	private FileHelper() { }

	static boolean exists(String fileName)
	{
		return new File(fileName).isFile();
	}

	// the key store in the file, or null when there is no such file
	static KeyStore loadKeyStore(String fileName, char[] password)
		throws IOException, GeneralSecurityException
	{
		if (!exists(fileName))
			return null;
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(fileName)) {
			keyStore.load(in, password);
		}
		return keyStore;
	}
}
