package com.fenvetra.protocol;

public class DefaultTransactionBackend {

    public DefaultTransactionBackend() {
    }

}
