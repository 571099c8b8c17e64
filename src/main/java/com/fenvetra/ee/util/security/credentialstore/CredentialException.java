package com.fenvetra.ee.util.security.credentialstore;

/**
 * Thrown when a credential can't be encrypted or decrypted.
 */
public class CredentialException extends Exception {

	public CredentialException(String message) {
		super(message);
	}

	public CredentialException(String message, Throwable cause) {
		super(message, cause);
	}
}
