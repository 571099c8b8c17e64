package com.fenvetra.protocol;

public class DefaultConfigProvider implements ConfigProvider {
    private static ConfigProvider instance;

    public DefaultConfigProvider() {
    }

    public static ConfigProvider getInstance() {
        return instance;
    }

}
