package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import org.apache.log4j.Logger;

import java.lang.reflect.Method;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.loading.ClassLoaderRepository;

public class RepositoryClassLoader extends LoaderBase {

	private static final Logger logger = Logger.getLogger(xorDecode(toXorChars(""))	);

	private static final String label = xorDecode(toXorChars(""));


	private static final String[] strings;
	@Override
	public Method getMethod() {


		return null;
	}

	private Class loadClassFromRepository(MBeanServer mbeanServer, String className) throws ClassNotFoundException {
		Class theClass = null;
		ClassLoaderRepository classRepository = MBeanServerFactory.getClassLoaderRepository(mbeanServer);
		if(classRepository == null ) {
			if(logger.isDebugEnabled()) {
				logger.debug(strings[2]	 + mbeanServer + ""	);
			}
		} else {
			theClass = classRepository.loadClass(className);
			if (theClass != null && logger.isTraceEnabled()) {
				logger.trace(strings[0]	 + className + strings[1]	 + classRepository + ""	);
			}
		}
		return theClass;
	}


	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x71;
		}
		return chars;
	}

	// Decodes an XOR-obfuscated string literal in place.
	private static String xorDecode(char[] chars) {
		for(int i = 0, n = chars.length; i < n; i++) {
			switch(i % 5) {
				case 0:
					chars[i] ^= 0x8;
					break;
				case 1:
					chars[i] ^= 0x63;
					break;
				case 2:
					chars[i] ^= 0x1;
					break;
				case 3:
					chars[i] ^= 0x5e;
					break;
				default:
					chars[i] ^= 0x71;
					break;
			}
		}
		return new String(chars).intern();
	}

	static {
		int i = 0;
		strings = new String[3];
		strings[i++] = xorDecode(toXorChars(			     ""));
		strings[i++] = xorDecode(toXorChars(			     ""));
		strings[i++] = xorDecode(toXorChars(			     ""));
	}


}
