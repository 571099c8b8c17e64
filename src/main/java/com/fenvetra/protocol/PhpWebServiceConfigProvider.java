package com.fenvetra.protocol;

public class PhpWebServiceConfigProvider {

    public PhpWebServiceConfigProvider() {
    }

}
