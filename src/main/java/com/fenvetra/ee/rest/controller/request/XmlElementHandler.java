package com.fenvetra.ee.rest.controller.request;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import com.fenvetra.ee.agent.util.AgentFlags;

import java.util.HashMap;
import java.util.Map;

class XmlElementHandler extends DefaultHandler {

	private static final String elementName;
	private boolean inTargetElement = false;
	private Map<String, String> attributes = null;
	private boolean capturingText = false;
	private StringBuilder textBuffer = new StringBuilder();

	final MetricsRequest listener;

	XmlElementHandler(MetricsRequest listener) {
		this.listener = listener;
	}


	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		boolean flowFlag = AgentFlags.FLOW_FLAG;

		if (!this.inTargetElement && qName.equals(elementName)) {
			this.inTargetElement = true;
			if (!flowFlag) {
				return;
			}

		}

		if (this.inTargetElement) {
			this.attributes = new HashMap<String, String>();
			for (int index = 0; index < attributes.getLength(); ++index) {
				this.attributes.put(attributes.getQName(index), attributes.getValue(index));
				if (flowFlag) {
					break;
				}
			}
			this.capturingText = true;
			this.textBuffer.setLength(0);
		}
	}


	public void characters(char[] ch, int start, int length) throws SAXException {
		if (this.capturingText) {
			this.textBuffer.append(ch, start, length);
		}
	}


	public void endElement(String uri, String localName, String qName) throws SAXException {

		if (this.inTargetElement && qName.equals(elementName)) {
			this.inTargetElement = false;
			if (!AgentFlags.FLOW_FLAG) {
				return;
			}

		}

		if (this.inTargetElement && this.capturingText) {
			this.listener.handleElement(qName, this.textBuffer.toString(), this.attributes);
			this.textBuffer.setLength(0);
			this.capturingText = false;
		}
	}

	// Decodes an obfuscated element name.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 20;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		elementName = decode("");
	}
}
