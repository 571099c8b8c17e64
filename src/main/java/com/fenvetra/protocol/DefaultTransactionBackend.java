package com.fenvetra.protocol;

public class DefaultTransactionBackend implements ConfigProvider {

    public DefaultTransactionBackend() {
    }

}
