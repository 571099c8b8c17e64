package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

// Convention try to obtain the property via indirection
class ChainedFieldHelper extends AbstractCorrelationHelper {
 
	private static final Logger logger = Logger.getLogger(decode(toChars(""))); //$NON-NLS-1$
	
	public static final String outerField = decode(toChars("")); //$NON-NLS-1$
	
	public static final String innerField = decode(toChars("")); //$NON-NLS-1$

	@Override
	public void update(Object parm, String guid) throws Exception {

		boolean flag = AgentFlags.enabled;
		final Object basicProperties = ReflectionUtil.getFieldValue(parm, outerField);
		if (basicProperties != null) {
			final Object headers = ReflectionUtil.getFieldValue(basicProperties,innerField);
			if (headers != null) {
				final Object decoratedHeaders = invoke(headers, guid);
				if (decoratedHeaders != null) {
					ReflectionUtil.setFieldValue(basicProperties, innerField,decoratedHeaders, false);
				}
				if ((decoratedHeaders == null || flag) && logger.isDebugEnabled()) {
					logger.debug(strings[2]);
				}
			}
			if ((headers == null || flag) && logger.isDebugEnabled()) {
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
	public Object fetch(Object parm) throws ReflectionException2 {
		Object basicProperties = ReflectionUtil.getFieldValue(parm, outerField);
		if (basicProperties != null) {
			return ReflectionUtil.getFieldValue(basicProperties, innerField);
		}
		
		return null;
	}
	
	private static final String[] strings = new String[] {
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")) //$NON-NLS-1$
	};

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x59;
		}
		return chars;
	}

	// XOR-decodes an embedded string with a five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
