package com.fenvetra.protocol;

public class ConfigProviderImpl extends DefaultConfigProvider {

    public ConfigProviderImpl() {
    }

}
