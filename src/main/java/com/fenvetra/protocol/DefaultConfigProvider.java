package com.fenvetra.protocol;

public class DefaultConfigProvider implements ConfigProvider {
    private static final ConfigProvider instance = new DefaultConfigProvider();

    public DefaultConfigProvider() {
    }

    public static ConfigProvider getInstance() {
        return instance;
    }

}
