package com.fenvetra.protocol;

public class ConfigProviderImpl {

    public ConfigProviderImpl() {
    }

}
