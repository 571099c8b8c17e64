package com.fenvetra.ee.util.keystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Reads the key store that holds the certificates the agent trusts.
 */
public final class KeyStoreReader {

    private KeyStoreReader() {
    }

    // the key store in fileName, taken from dir when relative; FileNotFoundException when absent
    public static KeyStore readKeyStore(String fileName, String password, String dir)
            throws IOException, GeneralSecurityException {
        File file = new File(fileName);
        if (!file.isAbsolute() && dir != null) {
            file = new File(dir, fileName);
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(file);
        try {
            keyStore.load(in, password == null ? null : password.toCharArray());
        } finally {
            in.close();
        }
        return keyStore;
    }
}
