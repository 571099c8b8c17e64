package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

abstract class AbstractCorrelationHelper implements CorrelationHelper {

	private final ThreadLocal<CorrelationContext> helperHolder = new ThreadLocal<CorrelationContext>();
	
	private static final Logger logger = Logger.getLogger(decode(toChars("")));

    public void release(Object parm) throws Exception {
    	boolean flag = AgentFlags.enabled;
    	final Object target = fetch(parm);
		if (target != null) {
			final CorrelationContext helper = getContext(target);
			if (helper != null) {
				helper.clear(target);
				if (logger.isDebugEnabled()) {
					logger.debug(strings[3]);
				}
			}
			if (helper == null || flag) {
				if (logger.isDebugEnabled()) {
					logger.debug(strings[0]);
				}
			}
			if (!flag) {
				return;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(strings[2] + parm + strings[1]);
		}
    }

	protected Object invoke(final Object parm, final String guid) throws Exception {
		final CorrelationContext helper = getContext(parm);
		if (helper != null) {
			return helper.resolve(parm, guid);
		} else if (logger.isDebugEnabled()) {
			logger.debug(strings[4]);
		}

		return null;
	}

	private CorrelationContext getContext(Object parm) throws Exception {

        CorrelationContext result = helperHolder.get();
        if (result == null) {
            result = new CorrelationContext(parm.getClass());
            helperHolder.set(result);
        }
        return result;
    }

	private static final String[] strings = new String[] {
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")) //$NON-NLS-1$
	};

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2e;
		}
		return chars;
	}

	// XOR-decodes an embedded string with a five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
