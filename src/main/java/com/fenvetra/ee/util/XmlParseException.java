package com.fenvetra.ee.util;

/**
 * Thrown when an XML file can't be read or parsed.
 */
public class XmlParseException extends Exception {

    public XmlParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
