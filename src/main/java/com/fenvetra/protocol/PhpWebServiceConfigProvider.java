package com.fenvetra.protocol;

public class PhpWebServiceConfigProvider implements ConfigProvider {

    public PhpWebServiceConfigProvider() {
    }

}
