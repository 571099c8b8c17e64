package com.fenvetra.ee.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of a throwable: its class, message and stack trace.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    public static String describe(Throwable t) {
        if (t == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
