package com.fenvetra.ee.util;

import javax.xml.namespace.QName;

/**
 * The name of a web service from the value a service object holds: the local part of a
 * qualified name, else the value's text.
 */
public final class ServiceNameResolver {

    private static final ServiceNameResolver INSTANCE = new ServiceNameResolver();

    private ServiceNameResolver() {
    }

    public static ServiceNameResolver getInstance() {
        return INSTANCE;
    }

    public String resolve(Object rawName) {
        if (rawName == null) {
            return "";
        }
        if (rawName instanceof QName) {
            return ((QName) rawName).getLocalPart();
        }
        return rawName.toString();
    }
}
