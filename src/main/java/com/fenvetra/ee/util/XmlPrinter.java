package com.fenvetra.ee.util;

import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Prints XML nodes as text and writes them to files. An instance builds a new document
 * element by element and writes it to a file.
 */
public class XmlPrinter {

    private static final int SHORT_LENGTH = 200;

    private final Document document;

    public XmlPrinter() throws ParserConfigurationException {
        this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    public Document getDocument() {
        return document;
    }

    public Element createElement(String name) {
        return document.createElement(name);
    }

    public Element createChildElement(String name, Element parent) {
        Element child = document.createElement(name);
        parent.appendChild(child);
        return child;
    }

    // adds to parent a child element called name holding the text value and the attributes given
    public Element addElementWithAttributes(Element parent, String name, String value, Map<String, String> attributes) {
        Element child = addTextElement(parent, name, value);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            child.setAttribute(attribute.getKey(), attribute.getValue());
        }
        return child;
    }

    public Element addTextElement(Element parent, String name, String text) {
        Element child = createChildElement(name, parent);
        if (text != null) {
            child.appendChild(document.createTextNode(text));
        }
        return child;
    }

    public void writeToFile(String fileName) throws ConfigException {
        write(document, new StreamResult(new File(fileName)), true);
    }

    private static void write(Node node, Result result, boolean indent) throws ConfigException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, node instanceof Document ? "no" : "yes");
            transformer.transform(new DOMSource(node), result);
        } catch (TransformerException e) {
            throw new ConfigException(e.getMessage(), e);
        }
    }

    private static String toString(Node node, boolean indent) {
        if (node == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        try {
            write(node, new StreamResult(writer), indent);
        } catch (ConfigException e) {
            return String.valueOf(node);
        }
        return writer.toString();
    }

    public static String print(Node node) {
        return toString(node, true);
    }

    public static String format(Node node) {
        return toString(node, true);
    }

    public static String toXml(Node node) {
        return toString(node, false);
    }

    public static String toShortString(Node node) {
        String s = toString(node, false);
        return s == null || s.length() <= SHORT_LENGTH ? s : s.substring(0, SHORT_LENGTH);
    }

    public static void writeToFile(Node node, String fileName) throws ConfigException {
        write(node, new StreamResult(new File(fileName)), true);
    }
}
