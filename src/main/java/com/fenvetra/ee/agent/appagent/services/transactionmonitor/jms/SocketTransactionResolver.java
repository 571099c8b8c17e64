package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkTransactionInfo;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.Socket;

public class SocketTransactionResolver {

	private static final int MAX_DEPTH = 20;
	
	public static final String SOCKET_CLASS_NAME; 
	private static final String socketFieldName;
	private static final String wrapperClassName;
	private static final String socketLookupField;
	private static final String[] messages;
	private static final String[] socketLookupPath;
	private static final String[] unwrapPath;
	private static Logger log;
	
	static {
		SOCKET_CLASS_NAME = decodeString(toXoredChars(""));
		socketFieldName = decodeString(toXoredChars(""));
		wrapperClassName = decodeString(toXoredChars(""));
		socketLookupField = decodeString(toXoredChars(""));
		String[] strs = new String[3];
		strs[0] = decodeString(toXoredChars(""));
		strs[1] = decodeString(toXoredChars(""));
		strs[2] = decodeString(toXoredChars(""));
		messages = strs;
		socketLookupPath = new String[] { decodeString(toXoredChars("")), decodeString(toXoredChars("")) };
		unwrapPath = new String[] { decodeString(toXoredChars("")) };
		log = Logger.getLogger(decodeString(toXoredChars("")));
	}
	
	public static NetworkTransactionInfo extractSocketTransaction(Object socketChannelImpl) throws ReflectionException2 {
		Object socketAdaptor = ReflectionUtil.findFieldPath(socketChannelImpl, socketLookupPath);
		int traverseTo = 0;
		// Unwrap nested wrappers, at most MAX_DEPTH levels deep.
		while (socketAdaptor != null && JmsMessageAdapter.isOfType(socketAdaptor, socketFieldName) && traverseTo < MAX_DEPTH) {
			socketAdaptor = ReflectionUtil.getFieldPath(socketAdaptor, unwrapPath);	
			++traverseTo;
		}
		
		if (socketAdaptor != null) {
			if (JmsMessageAdapter.isOfType(socketAdaptor, wrapperClassName)) {
				Object socketObj = ReflectionUtil.getField(socketAdaptor, socketLookupField);
				if (socketObj instanceof Socket) {
					return NetworkTransactionInfo.fromSocket(messages[1], (Socket) socketObj, socketChannelImpl.getClass().getName());
				}					
			} else {
				log.debug(messages[0] + socketAdaptor.getClass() + messages[2]);
			}
		} 

		return null;
	}
	
	private static char[] toXoredChars(String src) {
		char[] in = src.toCharArray();
		if (in.length == 1) {
			in[0] ^= 'v';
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
				j = 0x0e;
				break;
			case 1:
				j = 0x43;
				break;
			case 2:
				j = 0x70;
				break;
			case 3:
				j = 0x07;
				break;
			default:
				j = 'v';
				break;
			}
			src[i] = (char) (c ^ j);
		}
		return new String(src).intern();
	}
}
