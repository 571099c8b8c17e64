package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/**
 * MessageDestinationMatcher
 */
public class MessageDestinationMatcher {
	private String destinationName;
	private StringMatch stringMatch = StringMatch.ALWAYS_MATCH;

	public MessageDestinationMatcher(final String destinationName) {
		this.destinationName = destinationName;
	}

	public String getDestinationName() {
		return destinationName;
	}
	public void setDestinationMatch(final StringMatch stringMatch) {
		this.stringMatch = stringMatch;
	}
	public boolean matches(final String destName){
		return stringMatch.matchString(destName);
	}

	@Override
	public String toString() {
		boolean b = AgentFlags.countFlag;
		final StringBuilder sb = new StringBuilder();
		sb.append(strings[2]);
		sb.append(strings[0]).append(destinationName).append('\'');
		sb.append(strings[1]).append(stringMatch);
		sb.append('}');
		String string = sb.toString();
		if (b) {
			int i = AgentFlags.counter;
			AgentFlags.counter = i  +1;
		}
		return string;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final MessageDestinationMatcher that = (MessageDestinationMatcher) o;

		if (!destinationName.equals(that.destinationName)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return destinationName.hashCode();
	}

	private static final String[] strings;
	static {
		strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};

	}

	private static char[] decodeChars(String s) {
		return s.toCharArray();
	}

	// XOR-decodes an obfuscated string literal
	private static String decodeString(char[] chars) {
		for(int i = 0, len = chars.length; i < len; i++)
		{
			char key;
			switch (i % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 124;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
