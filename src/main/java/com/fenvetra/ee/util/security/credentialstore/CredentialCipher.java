/*
 * Encrypts and decrypts credential strings with a triple-DES key that is rebuilt on every call
 * from a java.util.Random seeded the same way each time, so the same inputs always give the same
 * key. The seed is a base constant XORed with a fixed seed and, for the primary variant, with a
 * value folded from the machine's network interface addresses. encrypt puts one of two prefixes in
 * front of the ciphertext to record which variant was used, and decrypt reads that prefix to
 * rebuild the matching key. The static initializer must fill the prefixes, the reflective method
 * name and the message strings before any of this runs.
 */
package com.fenvetra.ee.util.security.credentialstore;

import com.fenvetra.ee.agent.util.AgentFlags;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class CredentialCipher
{
	private static final String primaryPrefix;
    private static final String secondaryPrefix;
    private static final String addressMethodName;
    private static final long RANDOM_MULTIPLIER = 0x5DEECE66DL; // Random multiplier
    private static final long FIXED_SEED = 2587540296L; // Fixed seed
    private static final int BLOCK_SIZE = 8; // Block size (in bytes)

    private static final String[] strings;

	private CredentialCipher() { }

    /**
     * Builds the key as baseSeed = 0x5DEECE66D, XORed with the hardware seed only when primary is
     * true, then with 2587540296. That seed drives Random to fill 32 bytes. If the hardware seed
     * is 0, the primary and secondary keys come out identical.
     */
    private static SecretKey deriveKey(boolean primary) throws GeneralSecurityException {
       long baseSeed = RANDOM_MULTIPLIER; // Base seed
       if (primary)
		  baseSeed ^= getHardwareSeed();
       baseSeed ^= getFixedSeed();

       Random random = new Random(baseSeed);
       byte[] keyBytes = new byte[32];

       random.nextBytes(keyBytes);

       // DESedeKeySpec reads only the first 24 of the 32 random bytes, so the last 8 have no
       // effect on the key.
       DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);
       SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(strings[6]);

       return keyFactory.generateSecret(keySpec);
    }

	public static String encrypt(String plainText, boolean useHardwareAddress) throws CredentialException {
		SecretKey secretKey = null;

		try {
			secretKey = deriveKey(useHardwareAddress);
        } catch (GeneralSecurityException e) {
        	throw new CredentialException(strings[2]+e.getMessage(), e);
        }

        // The prefix records which key variant was used so that decrypt can rebuild the same key
        // from the ciphertext alone.
        String prefixString = (useHardwareAddress) ? primaryPrefix : secondaryPrefix;

        try {
			return prefixString + CipherUtil.encrypt(plainText, secretKey);
        } catch (GeneralSecurityException e) {
         	throw new CredentialException(strings[5]+e.getMessage(), e);
		}
    }

    /**
     * Reads a prefix the length of primaryPrefix, uses it to choose the key variant, strips it,
     * and passes the rest to CipherUtil.decrypt with the rebuilt key.
     */
    public static String decrypt(String value) throws CredentialException {
        boolean singlePass = AgentFlags.singlePass;
        boolean usePrimary = false;
		String prefix = null;

		try {
			// A null value or one shorter than primaryPrefix throws here, and the RuntimeException
			// is turned into a CredentialException.
			prefix = value.substring(0, primaryPrefix.length());
        } catch (RuntimeException rte) {
			throw new CredentialException(strings[3]);
        }

        if (prefix.equals(primaryPrefix)) {
          usePrimary = true;
          if (singlePass)
            AgentFlags.counter++;
        }
        // When singlePass is off, a primary prefix is accepted. Any other prefix must equal
        // secondaryPrefix, which it can only do if both prefixes have the same length, since
        // prefix was cut to primaryPrefix's length.
        if ((!usePrimary || singlePass) && !prefix.equals(secondaryPrefix)) {
          throw new CredentialException(strings[4]);
        }

        SecretKey secretKey = null;

		try {
			secretKey = deriveKey(usePrimary);
		} catch (GeneralSecurityException e) {
			throw new CredentialException(strings[2]+e.getMessage(), e);
         }

		try {
			// The substring skips exactly the matched prefix, so only the ciphertext part goes to
			// CipherUtil.decrypt.
			return CipherUtil.decrypt(value.substring(prefix.length()), secretKey);
        } catch (GeneralSecurityException e) {
			throw new CredentialException(strings[1]+e.getMessage(), e);
		}
   }

	/**
	 * Packs bytes big-endian into a long: {0x01, 0x02} gives (0x01 << 8) + 0x02 = 258. Eight bytes
	 * fill the long completely. When singlePass is set, only the first byte is used.
	 */
	private static long bytesToLong(byte[] bytes) {
     boolean singlePass = AgentFlags.singlePass;
     long result = 0;
     for (int i = 0; i < bytes.length; i++) {
       result = (result << 8) + (bytes[i] & 0xFF);
       if (singlePass)
         break;
     }
     return result;
   }

    /**
     * Folds the hardware address of every interface into one 8-byte buffer with XOR. Because XOR
     * is order-free, the result does not depend on the order in which interfaces are listed. It
     * returns null when no interface reports an address.
     */
    private static byte[] xorHardwareAddresses() throws HardwareAddressException {
      boolean singlePass = AgentFlags.singlePass;
      byte[] result = null;
      try {
         for (Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); it.hasNext();) {
           NetworkInterface networkInterface = (NetworkInterface)it.next();

           byte[] address = null;
           try
           {
             // Looked up reflectively by name
             Method method = NetworkInterface.class.getDeclaredMethod(addressMethodName, (Class[])null);
             address = (byte[])method.invoke(networkInterface, (java.lang.Object[])null);
           }
           catch (java.lang.NoSuchMethodException e) {
             throw new HardwareAddressException(strings[0]);
           } catch (InvocationTargetException e) {
             throw new HardwareAddressException(strings[0]);
        	} catch (java.lang.IllegalAccessException e) {
				 throw new HardwareAddressException(strings[0]);
			}

			if (address != null) {
			  if (result == null)
			    result = new byte[BLOCK_SIZE];
			  // Longer addresses are cut to 8 bytes, and shorter ones leave the remaining bytes
			  // unchanged. For example, a 6-byte address touches only bytes 0 to 5. If two
			  // interfaces have first bytes 0x0A and 0x0C, byte 0 becomes 0x06.
			  int minLength = Math.min(result.length, address.length);
			  for (int i = 0; i < minLength; i++) {
			    result[i] = ((byte)(result[i] ^ address[i]));
			    if (singlePass)
			      break;
			  }
			}
			if (singlePass)
			  break;
        }

  } catch (SocketException e) {result = null;
        }

     // A SocketException from listing interfaces also leads to null, which the caller treats as a
     // hardware seed of 0.
     return result;
   }

   /**
    * Without any address, this returns 0, which leaves the seed unchanged by hardware in
    * deriveKey.
    */
   private static long getHardwareSeed() throws HardwareAddressException {
     long result = 0;
     byte[] addresses = xorHardwareAddresses();
     if (addresses != null) {
       result = bytesToLong(addresses);
     }
     return result;
   }

   private static long getFixedSeed()
   {
     return FIXED_SEED;
   }

	// Decodes the obfuscated string constants
	static {
		// Each pass XORs the current text into s3, and the method value chooses where s3 goes.
		// States 6, 7 and 8 fill the two prefixes and the method name, then the default case and
		// states 0 to 5 fill arr1[0] through arr1[6] in order. State 5 stores the array and leaves
		// the loop.
		String decodedPrimaryPrefix = null;
		String decodedSecondaryPrefix = null;
		String decodedMethodName = null;
		String[] decodedStrings = null;
		String arr1[] = new String[7];
		int i = 0;
		String s = "";
		int method = 6;
		decode:
		while(true) {
			char achar1[] = s.toCharArray();
			int length = achar1.length;
			for(int j = 0; length > j; j++) {
				char c = achar1[j];
				// Each char is XORed with one of five values, chosen by its index mod 5, so the
				// pattern repeats every five characters.
				achar1[j] = (char)(c ^ ((j % 5 == 0) ? 0x34 : ((j % 5 == 1) ? 'L' : ((j % 5 == 2) ? 0x1F : ((j % 5 == 3) ? 0x36 : 'E')))));
			}

			String s3 = (new String(achar1)).intern();
			switch(method) {
				case 0:
					arr1[i] = s3;
					i = 2;
					s = "";
					method = 1;
					break;
				case 1:
					arr1[i] = s3;
					i = 3;
					s = "";
					method = 2;
					break;
				case 2:
					arr1[i] = s3;
					i = 4;
					s = "";
					method = 3;
					break;
				case 3:
					arr1[i] = s3;
					i = 5;
					s = "";
					method = 4;
					break;
				case 4:
					arr1[i] = s3;
					i = 6;
					s = "";
					method = 5;
					break;
				case 5:
					arr1[i] = s3;
					decodedStrings = arr1;
					break decode;
				case 6:
          		decodedPrimaryPrefix = s3;
					s = "";
					method = 7;
					break;
				case 7:
					decodedSecondaryPrefix = s3;
					s = "";
					method = 8;
					break;
				case 8:
					decodedMethodName = s3;
					s = "";
					method = -1;
					break;
				default:
					arr1[i] = s3;
					i = 1;
					s = "";
					method = 0;
					break;
			}
		}
		primaryPrefix = decodedPrimaryPrefix;
		secondaryPrefix = decodedSecondaryPrefix;
		addressMethodName = decodedMethodName;
		strings = decodedStrings;
	}
}
