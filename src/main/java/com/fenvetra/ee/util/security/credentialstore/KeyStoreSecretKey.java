/*
 * Holds a secret key kept in a KeyStore under the alias in strings[1], either loading it from a
 * handle or creating and saving a new one. To create a key, callers run createKeyStore, then
 * generateAndStoreKey, then saveKeyStore. Key generation tries algorithms in order and accepts a
 * candidate only if an encrypt/decrypt round trip through CipherUtil gives back checkValue. The
 * static initializer fills the alias, the store type, the check value and the algorithm list
 * before use.
 */
package com.fenvetra.ee.util.security.credentialstore;

import com.fenvetra.ee.agent.util.AgentFlags;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

class KeyStoreSecretKey
{
	private final SecretKey key;

	private static final String[] strings;
	private static final String checkValue;
	private static final String[] algorithmNames;
	private static final int[] keySizes;

	KeyStoreSecretKey(String handle, char[] password)
		throws IOException, GeneralSecurityException
	{
		// If FileHelper returns no store, key stays null, and getKey then reports that no key is
		// available.
		KeyStore keyStore = FileHelper.loadKeyStore(handle, password);
		key = (keyStore == null) ? null : getSecretKeyFromStore(strings[1], password, keyStore);
	}

	private SecretKey getSecretKeyFromStore(String alias, char[] password, KeyStore keyStore)
		throws GeneralSecurityException
	{
		if (keyStore == null)
			return null;

		// The password guards both the store and this entry. An entry of another kind fails the
		// cast with ClassCastException.
		KeyStore.SecretKeyEntry secretKey =
			(KeyStore.SecretKeyEntry)keyStore.getEntry(alias, new KeyStore.PasswordProtection(password));

		return secretKey.getSecretKey();
	}

	SecretKey getKey()
	{
		return key;
	}

	/**
	 * Returns true only when the store loads and holds the entry. Load and entry errors propagate
	 * as exceptions rather than giving false.
	 */
	static boolean isKeyValid(String name, char[] password)
		throws IOException, GeneralSecurityException
	{
		return new KeyStoreSecretKey(name, password).getKey() != null;
	}

	private static SecretKey generateVerifiedKey(String algorithm, int keySize)
	{
		SecureRandom secureRandom = new SecureRandom();
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
			keyGen.init(keySize, secureRandom);
			SecretKey keyCandidate = keyGen.generateKey();

            // The key is only accepted if an encrypt/decrypt round trip restores the check value
            String result =
                CipherUtil.decrypt(CipherUtil.encrypt(checkValue, keyCandidate), keyCandidate);

            return (result.equals(checkValue)) ? keyCandidate : null;

        } catch (NoSuchAlgorithmException e) {
			return null;
        } catch (GeneralSecurityException e) {
			return null;
        }
    }

	/**
	 * Tries each algorithm in array order with the key size at the same index, and returns the
	 * first key that passes the round trip. It returns null if none passes; with singlePass set,
	 * only the first algorithm is tried.
	 */
	private static SecretKey generateSupportedKey()
	{
		boolean singlePass = AgentFlags.singlePass;
		for (int i = 0; i < algorithmNames.length; i++) {
			SecretKey key = generateVerifiedKey(algorithmNames[i], keySizes[i]);
			if (key != null)
				return key;
			if (singlePass)
				break;
		}

		return null;
	}

	static KeyStore createKeyStore(char[] password)
		throws GeneralSecurityException
	{
		KeyStore keyStore;

		try
		{
			keyStore = KeyStore.getInstance(strings[0]);
			// Loading from a null stream creates an empty store, which generateAndStoreKey then
			// fills.
			keyStore.load(null, password);
		} catch (IOException ioe) {
			keyStore = null;
		}

		return keyStore;
	}

	static SecretKey generateAndStoreKey(KeyStore keyStore, char[] password)
		throws KeyStoreException
	{
		// A null key here makes the SecretKeyEntry constructor throw NullPointerException, so no
		// empty entry is stored.
		SecretKey secretKey = generateSupportedKey();

		keyStore.setEntry(strings[1], new KeyStore.SecretKeyEntry(secretKey),
			new KeyStore.PasswordProtection(password));

		return secretKey;
	}

	static boolean saveKeyStore(KeyStore keyStore, String fileName, char[] password)
		throws IOException, GeneralSecurityException
	{
        FileOutputStream fileOutputStream = null;

        try {
            // Overwrites any existing file. It returns true on success, and failures surface as
            // exceptions; the finally block still flushes and closes the stream.
            fileOutputStream = new FileOutputStream(fileName);
            keyStore.store(fileOutputStream, password);
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        }

		return true;
	}

	private static String decodeString(char[] encoded) {
      for (int i = 0, length = encoded.length; i < length; i++) {
          char c = encoded[i];
          // XORs each char with one of five values, chosen by its index mod 5, changing the passed
          // array in place and interning the result.
          encoded[i] = (char)(c ^ ((i % 5 == 0) ? 0x20 : ((i % 5 == 1) ? 0x0F : ((i % 5 == 2) ? 0x55 : ((i % 5 == 3) ? 0x1D : 0x47)))));
      }
      return new String(encoded).intern();
    }

	private static char[] decodeChars(String data) {
		char[] chars;
		chars = data.toCharArray();
		// Only a one-char input gets an extra XOR with 0x47 before decodeString runs.
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x47);
		}
		return chars;
	}

	// Decodes the obfuscated string constants
	static {
		// State 1 sets checkValue first. The default case and state 0 fill the two-element array
		// that becomes strings, then a fresh five-element array is filled by states 2 to 6 and
		// becomes algorithmNames.
		String decodedCheckValue = null;
		String[] decodedStrings = null;
		String[] decodedAlgorithmNames = null;
		String arr1[] = new String[2];
		String arr2[] = arr1;
		int i = 0;
		String s = "";
		int method = 1;
		decode:
		while(true) {
			String s1 = decodeString(decodeChars(s));
			switch(method) {
				case 0:
					arr2[i] = s1;
					decodedStrings = arr1;
					arr2 = arr1 = new String[5];
					i = 0;
					s = "";
					method = 2;
					break;
				case 1:
					decodedCheckValue = s1;
					s = "";
					method = -1;
					break;
				case 2:
					arr2[i] = s1;
					arr2 = arr1;
					i = 1;
					s = "";
					method = 3;
					break;
				case 3:
					arr2[i] = s1;
					arr2 = arr1;
					i = 2;
					s = "";
					method = 4;
					break;
				case 4:
					arr2[i] = s1;
					arr2 = arr1;
					i = 3;
					s = "";
					method = 5;
					break;
				case 5:
					arr2[i] = s1;
					arr2 = arr1;
					i = 4;
					s = "";
					method = 6;
					break;
				case 6:
					arr2[i] = s1;
					decodedAlgorithmNames = arr1;
					break decode;
				default:
					arr2[i] = s1;
					arr2 = arr1;
					i = 1;
					s = "";
					method = 0;
					break;
			}
		}
		checkValue = decodedCheckValue;
		strings = decodedStrings;
		algorithmNames = decodedAlgorithmNames;
		keySizes = new int[] {};
	}
}
