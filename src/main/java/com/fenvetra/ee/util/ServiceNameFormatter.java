package com.fenvetra.ee.util;

/**
 * The text of a web service's WSDL location as a service object holds it.
 */
public final class ServiceNameFormatter {

    private static final ServiceNameFormatter INSTANCE = new ServiceNameFormatter();

    private ServiceNameFormatter() {
    }

    public static ServiceNameFormatter getInstance() {
        return INSTANCE;
    }

    public String format(Object rawName) {
        return rawName == null ? null : rawName.toString();
    }
}
