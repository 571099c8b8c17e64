package com.fenvetra.ee.util.security.credentialstore;

import java.security.GeneralSecurityException;

/**
 * Thrown when the hardware addresses that seed a credential key can't be read.
 */
public class HardwareAddressException extends GeneralSecurityException {

	public HardwareAddressException(String message) {
		super(message);
	}
}
