package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import com.fenvetra.ee.agent.util.AgentFlags;

import javax.management.ObjectName;

public class ObjectNameFormatter {

	private static final String primaryPattern;

	private static final String secondaryPattern;

	static {
		primaryPattern = xorDecode("".toCharArray());
		secondaryPattern = xorDecode("".toCharArray());
	}


	public static String primaryFormat(ObjectName objectName, String attributeName) {
		int ab = AgentFlags.counterAb;
		String formatted = String.format(primaryPattern	, objectName, attributeName);
		if (AgentFlags.counterA != 0) {
			ab++;
			AgentFlags.counterAb = ab;
		}
		return formatted;
	}


	public static String secondaryFormat(ObjectName objectName, String attributeName) {
		int ab = AgentFlags.counterAb;
		String formatted = String.format(secondaryPattern	, objectName, attributeName);
		if (ab != 0) {
			AgentFlags.counterA++;
		}
		return formatted;
	}

	// Decodes an XOR-obfuscated string literal in place.
	private static String xorDecode(char[] chars) {
		for(int i = 0, n = chars.length; i < n; i++) {
			switch(i % 5) {
				case 0:
					chars[i] ^= 0x13;
					break;
				case 1:
					chars[i] ^= 0x25;
					break;
				case 2:
					chars[i] ^= 0x25;
					break;
				case 3:
					chars[i] ^= 0x31;
					break;
				default:
					chars[i] ^= 0x3b;
					break;
			}
		}
		return new String(chars).intern();
	}
}
