package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

// Direct correlation: reads and replaces the field directly on the target
class DirectFieldHelper extends AbstractCorrelationHelper {
 
	private static final Logger logger = Logger.getLogger(decode(toChars(""))); //$NON-NLS-1$
	
	public static final String field = decode(toChars("")); //$NON-NLS-1$

	@Override
	public void update(Object parm, String guid) throws Exception {

		boolean flag = AgentFlags.enabled;
		final Object headers = fetch(parm);
		if (headers != null) {
			final Object decoratedHeaders = invoke(headers, guid);
			if (decoratedHeaders != null) {						
				ReflectionUtil.setFieldValue(parm, field,decoratedHeaders, false);
			}
			if ((decoratedHeaders == null || flag) && logger.isDebugEnabled()) {
				logger.debug(strings[0]);
			}
			if (!flag) {
				return;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(strings[1]);
		}

	}

	@Override
	public Object fetch(Object parm) throws Exception {
		return ReflectionUtil.getFieldValue(parm, field);
	}

	private static final String[] strings = new String[] {
		decode(toChars("")), //$NON-NLS-1$ 
		decode(toChars("")) //$NON-NLS-1$ 
	};

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3a;
		}
		return chars;
	}

	// XOR-decodes an embedded string with a five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
