package com.fenvetra.ee.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Parsing XML documents and reading their elements, attributes and texts.
 */
public final class XmlUtil {

    private static final String PROPERTY_NAME = "name";
    private static final String PROPERTY_VALUE = "value";

    private XmlUtil() {
    }

    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    public static Document parse(File file) throws IOException, SAXException, ParserConfigurationException {
        return newDocumentBuilder().parse(file);
    }

    public static Document parse(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        return newDocumentBuilder().parse(in);
    }

    // parses the XML text xml
    public static Document parse(String xml) throws IOException, SAXException, ParserConfigurationException {
        return parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    public static Document parseFile(File file) throws IOException, SAXException, ParserConfigurationException {
        return parse(file);
    }

    // parses the file at path; what names the document in the log
    public static Document parseFile(String path, String what, AgentLogger logger) throws XmlParseException {
        try {
            return parse(new File(path));
        } catch (IOException e) {
            logger.error(what + path, e);
            throw new XmlParseException(path, e);
        } catch (SAXException e) {
            logger.error(what + path, e);
            throw new XmlParseException(path, e);
        } catch (ParserConfigurationException e) {
            logger.error(what + path, e);
            throw new XmlParseException(path, e);
        }
    }

    public static SAXParser newSaxParser() throws ParserConfigurationException, SAXException {
        return SAXParserFactory.newInstance().newSAXParser();
    }

    // ---- elements

    public static List<Element> getChildElements(Node parent, String name) {
        List<Element> result = new ArrayList<Element>();
        if (parent == null) {
            return result;
        }
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(nameOf(child)))) {
                result.add((Element) child);
            }
        }
        return result;
    }

    public static List<Element> getChildren(Node parent, String name) {
        return getChildElements(parent, name);
    }

    public static Element getChildElement(Node parent, String name) {
        List<Element> children = getChildElements(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    public static Element getChild(Node parent, String name) {
        return getChildElement(parent, name);
    }

    public static Element getFirstChild(Node parent, String name) {
        return getChildElement(parent, name);
    }

    public static Node getChildNode(Node parent, String name) {
        return getChildElement(parent, name);
    }

    private static String nameOf(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    // ---- texts and attributes

    public static String getChildText(Node parent, String name) {
        Element child = getChildElement(parent, name);
        return child == null ? null : child.getTextContent().trim();
    }

    public static Map<String, String> getAttributes(Element element) {
        Map<String, String> result = new HashMap<String, String>();
        if (element == null) {
            return result;
        }
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            result.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        return result;
    }

    public static Map<String, String> getChildAttributes(Node parent, String name) {
        return getAttributes(getChildElement(parent, name));
    }

    public static String getAttributeValue(Node node, String name) {
        if (!(node instanceof Element) || !((Element) node).hasAttribute(name)) {
            return null;
        }
        return ((Element) node).getAttribute(name);
    }

    public static long getLongAttribute(Element element, String name) {
        String value = getAttributeValue(element, name);
        return value == null || value.trim().length() == 0 ? 0L : Long.parseLong(value.trim());
    }

    // the child elements called name as properties: each one's name attribute to its value attribute
    // (or its text where it has no value attribute)
    public static Map<String, String> getChildProperties(Node parent, String name) {
        Map<String, String> result = new HashMap<String, String>();
        for (Element property : getChildElements(parent, name)) {
            String value = property.hasAttribute(PROPERTY_VALUE) ? property.getAttribute(PROPERTY_VALUE)
                    : property.getTextContent().trim();
            result.put(property.getAttribute(PROPERTY_NAME), value);
        }
        return result;
    }
}
