package com.fenvetra.ee.agent.appagent.services.agentdiagnostics;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.MatchState;
import org.apache.log4j.Logger;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DiagnosticsXmlStore {
    private static final Logger logger = Logger.getLogger(decode(toChars("")));
    private static Document document;
    private static String xmlPath;
    private static Node rootNode;
    private static Node sectionNode;
    private static Node entryNode;
    private static Node dataNode;
    static final MatchState stateFlag = new MatchState(false);
    private static final String[] encodedStrings = new String[]{decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    static {
        initialize();
    }

    // loads the existing diagnostics file, or starts a new document when none exists yet
    private static void initialize() {
        try {
            StringBuilder builder;
            logger.info(encodedStrings[9]);
            String dir = System.getProperty(encodedStrings[6]);
            if (dir == null) {
                logger.error(encodedStrings[2]);
                stateFlag.set(false);
                return;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // reject DTDs so the stored file cannot pull in external entities
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder2 = factory.newDocumentBuilder();
            File f = new File(dir);
            if (!f.exists()) {
                f.mkdirs();
            }
            xmlPath = dir + encodedStrings[7];
            f = new File(xmlPath);
            if (!f.exists()) {
                builder = new StringBuilder();
                builder.append(encodedStrings[8]).append(dir);
                logger.info(builder.toString());
                document = builder2.newDocument();
                rootNode = document.createElement(encodedStrings[4]);
                document.appendChild(rootNode);
            } else {
                builder = new StringBuilder();
                builder.append(encodedStrings[3]).append(dir);
                logger.info(builder.toString());
                document = builder2.parse(xmlPath);
                rootNode = document.getFirstChild();
            }
            stateFlag.set(true);
        }
        catch (Exception e) {
            logger.error(encodedStrings[5], e);
        }
    }

    public static void reset() {
        sectionNode = null;
        entryNode = null;
        dataNode = null;
    }

    // finds the top-level section whose first grandchild holds the given id
    private static Node findSection(String id) {
        int flag = AgentFlags.flowFlag ? 1 : 0;
        NodeList childList = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < childList.getLength(); ++i) {
            if (id.equals(childList.item(i).getFirstChild().getFirstChild().getTextContent())) {
                logger.info(encodedStrings[11]);
                return childList.item(i);
            }
            if (flag != 0) {
                break;
            }
        }
        logger.info(encodedStrings[10]);
        return null;
    }

    public static void openSection(String prefix, String className) {
        try {
            logger.info(encodedStrings[16]);
            StringBuilder builder = new StringBuilder();
            builder.append(prefix).append(className);
            String id = builder.toString();
            Node section = DiagnosticsXmlStore.findSection(id);
            if (section == null) {
                sectionNode = document.createElement(encodedStrings[17]);
                rootNode.appendChild(sectionNode);
                dataNode = document.createElement(encodedStrings[15]);
                sectionNode.appendChild(dataNode);
                Element idElem = document.createElement(encodedStrings[18]);
                idElem.setTextContent(id);
                dataNode.appendChild(idElem);
                if (AgentFlags.flowFlag) {
                    sectionNode = section;
                    dataNode = sectionNode.getFirstChild();
                }
            } else {
                sectionNode = section;
                dataNode = sectionNode.getFirstChild();
            }
            entryNode = document.createElement(encodedStrings[14]);
            sectionNode.appendChild(entryNode);
        }
        catch (Exception e) {
            logger.error(encodedStrings[19], e);
        }
    }

    public static boolean hasData() {
        logger.info(encodedStrings[0]);
        if (dataNode == null) {
            return false;
        }
        if (dataNode.getChildNodes().getLength() > 1) {
            return true;
        }
        return false;
    }

    public static Node addDataEntry(String node, String nodeValue) {
        return DiagnosticsXmlStore.appendElement(dataNode, node, nodeValue);
    }

    public static Node addSectionEntry(String node, String nodeValue) {
        return DiagnosticsXmlStore.appendElement(entryNode, node, nodeValue);
    }

    public static Node addPropertyEntry() {
        return DiagnosticsXmlStore.appendElement(entryNode, encodedStrings[1], System.getProperty(encodedStrings[1]));
    }

    private static Node appendElement(Node parent, String tag, String value) {
        Element elem = document.createElement(tag);
        if (tag != null && tag.length() > 0 && value != null) {
            elem.setTextContent(value);
        }
        parent.appendChild(elem);
        return elem;
    }

    public static void save() {
        try {
            logger.info(encodedStrings[13]);
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer tf = factory.newTransformer();
            tf.transform(new DOMSource(document), new StreamResult(new File(xmlPath)));
        }
        catch (Exception e) {
            logger.error(encodedStrings[12], e);
        }
    }

    // first step of the string decoding: adjusts single-character literals
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // second step of the string decoding: applies the rotating XOR key and interns the result
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
