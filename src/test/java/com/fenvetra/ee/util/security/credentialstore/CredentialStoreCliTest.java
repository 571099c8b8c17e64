package com.fenvetra.ee.util.security.credentialstore;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The credential-store tool's commands as main calls them. Its command names and flags are empty
 * strings (main sends every command to verify, each flag reads as the first one tested), and the
 * cipher algorithm and key-store type are "", so each command stops: what runs is checked here.
 */
class CredentialStoreCliTest
{
    @Test
    void hashReadsItsDataAndStopsAtTheCipherAlgorithm()
    {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        assertFalse(CredentialStoreCli.hash(new String[] {"hash", "", "s3cret"}, new PrintStream(text, true)));
        assertTrue(text.toString().contains("s3cret"), text.toString()); // the failure names the data it read
        assertThrows(CredentialException.class, () -> CredentialCipher.encrypt("s3cret", false));
        // create, verify and encrypt need a key store, whose type is "" too
        assertThrows(java.security.GeneralSecurityException.class, () -> KeyStoreSecretKey.createKeyStore("pw".toCharArray()));
    }
}
