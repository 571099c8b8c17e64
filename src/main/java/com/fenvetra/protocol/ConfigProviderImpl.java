package com.fenvetra.protocol;

public class ConfigProviderImpl implements ConfigProvider {

    public ConfigProviderImpl() {
    }

}
