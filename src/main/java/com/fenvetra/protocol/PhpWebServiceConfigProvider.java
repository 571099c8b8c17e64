package com.fenvetra.protocol;

public class PhpWebServiceConfigProvider extends DefaultConfigProvider {

    public PhpWebServiceConfigProvider() {
    }

}
