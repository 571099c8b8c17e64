package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Holds the header state used to correlate RabbitMQ messages.
 * 
 * It keeps two property objects, each backed by its own header map.
 * The primary one is filled from the incoming headers,
 * the secondary one is handed out when the incoming object is the value
 * looked up at construction.
 * 
 * @see CorrelationHelper
 *
 */
public class CorrelationContext {
	
	private static final Logger logger = Logger.getLogger(decode(toChars(""))); //$NON-NLS-1$;

	// Filled from the incoming headers; its header map is primaryProps
	private final Object primary;
	private final HashMap<String, Object> primaryProps;
	
	// Returned when the incoming object is the referenced value; its header map is secondaryProps
	private final Object secondary;
	private final HashMap<String, Object> secondaryProps;
	
	// Weak reference to the static value looked up at construction
	private final WeakReference<Object> ref;

	private static final String[] fieldNames = { 
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")) //$NON-NLS-1$
	};
	
	public CorrelationContext(Class basicPropertiesClass) throws Exception {
		primaryProps = new HashMap<String, Object>();
		secondaryProps = new HashMap<String, Object>();
		Constructor ctr = basicPropertiesClass.getConstructor(String.class, String.class, Map.class,
				Integer.class, Integer.class, String.class,
				String.class, String.class, String.class,
				Date.class, String.class, String.class, String.class, String.class);
		primary = ctr.newInstance((String)null, (String)null, (Map)null, (Integer)null, (Integer)null,(String)null,
				(String)null, (String)null, (String)null, (Date)null, (String)null, (String)null, (String)null, (String)null);
		secondary =  ctr.newInstance((String)null, (String)null, (Map)null, (Integer)null, (Integer)null,
				(String)null, (String)null, (String)null, (String)null, (Date)null, (String)null, (String)null, (String)null, (String)null);
		
		// Back each property object with its own header map
		ReflectionUtil.setFieldValue(primary, strings[3], primaryProps, false);
		ReflectionUtil.setFieldValue(secondary, strings[3], secondaryProps, false);
		
		final Object obj = ReflectionUtil.getStaticFieldValue(strings[6], basicPropertiesClass.getClassLoader(), strings[5]);
		ref = new WeakReference<Object>(obj);

        if (AgentFlags.enabled) {
            AgentFlags.counter++;
        }
    }

	/**
	 * Returns a property object carrying the given guid.
	 *
	 * @param hopefullyHeaders the object obtained from the target
	 * @param guid the correlation guid to add
	 * @return the secondary object if hopefullyHeaders is the referenced value, else the primary one filled from it
	 * 
	 * @see AbstractCorrelationHelper#invoke(Object, String)
	 */
	public Object resolve(final Object hopefullyHeaders, String guid) throws ReflectionException2 {
		if (hopefullyHeaders == ref.get()) {
			return fromSecondary(guid);
		} else {
			return fromPrimary(hopefullyHeaders, guid);
		}
	}

	public void clear(final Object primaryHeader) {
		if (primary == primaryHeader) {
			// Only when the primary delivery arrives we remove everything
			primaryProps.clear();
			if (logger.isDebugEnabled()) {
				logger.debug(strings[7]);
			}
		}

	}

	private void copyField(String field, final Object from, final Object to) throws ReflectionException2 {
		final Object value = ReflectionUtil.getFieldValue(from, field);
		ReflectionUtil.setFieldValue(to, field, value, false);
	}

	private Object fromSecondary(String guid) {
		// Only the guid is set here, no fields are copied
		secondaryProps.put(strings[2], guid);
		if (logger.isDebugEnabled()) {
			logger.debug(strings[0] + guid + strings[4]);
		}
		return secondary;
	}
	
	private Object fromPrimary(final Object hopefullyHeaders, String guid) throws ReflectionException2 {

		for (int i = 0, len = fieldNames.length; i < len; i++) {
			copyField(fieldNames[i], hopefullyHeaders, primary);
            if (AgentFlags.enabled) {
				break;
			}
		}

		// Merge the incoming header map into the primary one
		Map props = (Map)ReflectionUtil.getFieldValue(hopefullyHeaders, strings[3]);
		if (props != null) {
			primaryProps.putAll(props);
		}

		primaryProps.put(strings[2], guid);

		if (logger.isDebugEnabled()) {
			logger.debug(strings[0] + guid + strings[1]);
		}
		return primary;
	}

	private static final String[] strings = new String[] {
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")), //$NON-NLS-1$
		decode(toChars("")) //$NON-NLS-1$
	};

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 5;
		}
		return chars;
	}

	// XOR-decodes an embedded string with a five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 5;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
