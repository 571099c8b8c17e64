package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkTransactionInfo;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

import java.net.InetSocketAddress;

public class SocketAddressTransactionResolver {

	private static final String messages = decodeString(toXoredChars(""));
	private static final String[] lookupPaths;
	private static final String localAddressField;
	private static final String remoteAddressField;

	static {
		localAddressField = decodeString(toXoredChars(""));
		remoteAddressField = decodeString(toXoredChars(""));
		lookupPaths = new String[] { decodeString(toXoredChars("")), decodeString(toXoredChars("")),
				decodeString(toXoredChars("")), decodeString(toXoredChars("")) };
	}

	public static NetworkTransactionInfo extractSocketAddressTransaction(
			Object channel) throws ReflectionException2 {
		Object socket = ReflectionUtil.getFieldPath(channel, lookupPaths);

		InetSocketAddress localAddress = (InetSocketAddress) ReflectionUtil
				.getMemberValue(socket, localAddressField);
		InetSocketAddress remoteAddress = (InetSocketAddress) ReflectionUtil
				.getMemberValue(socket, remoteAddressField);

		return NetworkTransactionInfo.fromAddresses(messages, localAddress, remoteAddress,
				channel.getClass().getName());
	}
	private static char[] toXoredChars(String src) {
		char[] in = src.toCharArray();
		if (in.length == 1) {
			in[0] ^= '6';
		}
		return in;
	}

	// Reverses the XOR obfuscation applied to the string literals.
	private static String decodeString(char []src) {
		int j = 0;
		for (int i = 0, size = src.length; i < size; i++) {
			char c = src[i];
			j = i % 5;
			switch (j) {
			case 0:
				j = 0x3c;
				break;
			case 1:
				j = 0x51;
				break;
			case 2:
				j = 0x35;
				break;
			case 3:
				j = 0x14;
				break;
			default:
				j = 0x36;
				break;
			}
			src[i] = (char) (c ^ j);
		}
		return new String(src).intern();
	}

}
