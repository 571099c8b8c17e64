package com.fenvetra.ee.util;

import org.w3c.dom.Node;

/**
 * XML nodes as indented text.
 */
public final class XmlFormatter {

    private XmlFormatter() {
    }

    public static String format(Node node) {
        return XmlPrinter.format(node);
    }
}
