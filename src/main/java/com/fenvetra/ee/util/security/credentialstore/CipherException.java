package com.fenvetra.ee.util.security.credentialstore;

/**
 * Thrown when a {@link Cipher} can't encrypt or decrypt a value.
 */
public class CipherException extends Exception {

	public CipherException(String message, Throwable cause) {
		super(message, cause);
	}
}
