package com.fenvetra.ee.util.keystore;

/**
 * The account credentials the agent presents to the controller, with the directory of the key
 * store that protects them and the version of their format.
 */
public class KeyStoreCredentials {

    private final String keyStoreDir;
    private final String accountName;
    private final String accessKey;
    private final String credentialVersion;

    public KeyStoreCredentials(String keyStoreDir, String accountName, String accessKey, String credentialVersion) {
        this.keyStoreDir = keyStoreDir;
        this.accountName = accountName;
        this.accessKey = accessKey;
        this.credentialVersion = credentialVersion;
    }
}
