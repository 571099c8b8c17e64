package com.fenvetra.protocol;

public class DefaultTransactionBackend extends DefaultConfigProvider {

    public DefaultTransactionBackend() {
    }

}
