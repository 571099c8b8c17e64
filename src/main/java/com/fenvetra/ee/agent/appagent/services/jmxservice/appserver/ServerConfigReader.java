package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxService;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere.WebSphereAdminConnection;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServerConfigReader
{
	private static final Logger logger;

	private static WebSphereAdminConnection cachedAdminConnection;

	private static int accessErrorCount = 0;
	private static int parseErrorCount = 0;
	private static final int ERROR_ROLL_COUNT = 500;
    private static final String[] messages;
    private static final String descriptionAttribute;
    private static final String valueAttribute;
    private static final String nameAttribute;
    private static final String typeAttribute;
    private static final String keyAttribute;
    private static final String configFileName;
    private static final String fallbackValueAttribute;
    private static final String entryElementName;
	static {
    descriptionAttribute = decodeStrings(toXorChars(""));valueAttribute = decodeStrings(toXorChars(""));nameAttribute = decodeStrings(toXorChars(""));typeAttribute = decodeStrings(toXorChars(""));keyAttribute = decodeStrings(toXorChars(""));configFileName = decodeStrings(toXorChars(""));fallbackValueAttribute = decodeStrings(toXorChars(""));entryElementName = decodeStrings(toXorChars(""));messages = (new String[]{decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))});logger = Logger.getLogger(decodeStrings(toXorChars("")));} 

	public static WebSphereAdminConnection getAdminConfig() {
		try {
			if (null == ServerConfigReader.cachedAdminConnection) {
				if (!StringUtil.isEmpty(JmxService.appServerName)) {
	                ServerConfigReader.cachedAdminConnection = new WebSphereAdminConnection(
	                		JmxService.appServerName, JmxService.appServerVersion,
							JmxService.appServerHome, null, null);
				}
				else if (accessErrorCount%ERROR_ROLL_COUNT==0) {
					// log only once per ERROR_ROLL_COUNT failed attempts
					ServerConfigReader.logger.error(ServerConfigReader.messages[6]);
					if (++accessErrorCount > 1) {
						accessErrorCount = 0;
					}
				} else {
					accessErrorCount++;
				}
			} else {
				accessErrorCount = 0;
				parseErrorCount = 0;
			}
			return ServerConfigReader.cachedAdminConnection;
		} catch (Exception e) {
			if (parseErrorCount%ERROR_ROLL_COUNT==0) {
				ServerConfigReader.logger.error(ServerConfigReader.messages[7], e);
				if (++parseErrorCount > 1) {
				parseErrorCount = 0;
				}
			} else {
				parseErrorCount++;
			}
			return null;
		}
	}

	private static Document loadXmlDocument(String configHome) throws Exception {
		File xmlFile = new File(configHome+File.separator+configFileName);
		int count = 1;
		int MAX_RETRY = 5;
		while (count <= MAX_RETRY) {
			try {
				return XmlUtil.parse(xmlFile);
			} catch (IOException e) {
				logger.error(messages[4]+xmlFile+messages[3]+messages[5]);
				if (++count > MAX_RETRY) {
					logger.error(messages[1]+xmlFile+messages[2]);
					throw e;
				}

				try {
					// snooze about 500ms
					Thread.sleep(500L);
				} catch (InterruptedException ee) {
				}
			}
		}
		return null;
	}

	static List<ServerConfigEntry> readServerEntries(String configHome) throws IOException {
		List<ServerConfigEntry> options = new ArrayList();
		try {
			Document doc = loadXmlDocument(configHome);

			if (null != doc) {
                NodeList elementNodes = doc.getElementsByTagName(entryElementName);
				int elementCount = elementNodes.getLength();
				if (elementCount > 0) {
					for (int i=0; i < elementCount; i++) {
						Node n = elementNodes.item(i);
						if (n.getNodeType() != Node.ELEMENT_NODE) {
							continue;
						}

						Element element = (Element) n;
						String entryName  = StringUtil.defaultIfEmpty(element.getAttribute(nameAttribute), null);
						String entryKey   = StringUtil.defaultIfEmpty(element.getAttribute(keyAttribute), null);
						String entryType  = StringUtil.defaultIfEmpty(element.getAttribute(typeAttribute), null);

						boolean required = false;
						boolean editable = false;
						String entryValue = element.getAttribute(valueAttribute);

						if (StringUtil.isEmpty(entryValue)) {
							entryValue = element.getAttribute(fallbackValueAttribute);
							if (!StringUtil.isEmpty(entryValue)) {
								editable = true;
							}
						} else {
							required = true;
						}
						String entryDesc = StringUtil.defaultIfEmpty(element.getAttribute(descriptionAttribute), null);
						options.add(new ServerConfigEntry(entryName, entryKey, entryType, entryValue, entryDesc, required, editable));
					}
				}
			}
		} catch (Exception e) {
			logger.error(messages[0]+configHome+File.separator+configFileName, e);
		}
		return options;
	}
    private static char[] toXorChars(String text) {
        char xorKey = 'E';
        char[] chars = text.toCharArray();
        if (chars.length == 1)
                 chars[0] = (char)(xorKey ^ chars[0]);
        return chars;
    }
    // Decodes an obfuscated string literal.
    private static String decodeStrings(char[] xorChars) {
        int size = xorChars.length;
        char[] xorKeys = new char[]{'"', '\n', '\\', 'M', 'E'};
        for (int i = 0; i < size; ++i)
                 xorChars[i] = (char)(xorChars[i] ^ xorKeys[i % 5]);
        return new String(xorChars).intern();
    } 

}
