package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

import com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.AttributeDispatcher;
import com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.AttributeUpdater;
import com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.ObjectNameFormatter;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class JmxAttributeUpdater implements AttributeUpdater {

	private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));

	private AttributeDispatcher delegate;


	private static final String[] strings;

	public JmxAttributeUpdater() {
	}

	public JmxAttributeUpdater(AttributeDispatcher delegate) {
		this.delegate = delegate;
	}

	public OperationResult addAttribute(MBeanServer mbeanServer, ObjectName objectName, String attributeName, Object upperBound, Object value) {
		int reserve = AgentFlags.counterCb;
		OperationResult o = new OperationResult();
		o.setDescription(ObjectNameFormatter.primaryFormat(objectName, attributeName));
		try {
			Object originalValue = getAttributeValue(mbeanServer, objectName, attributeName);
			BoxedPrimitiveType boxedType = checkType(originalValue, o, objectName, attributeName, strings[4	]);
			if (boxedType == null)
				return o;

			Number result = null;
			switch (boxedType) {
				case shortType:
					result = BoundedShortMath.addBounded((Short) originalValue	, (Short) value	, (Short) upperBound	, o);
					{
						if (reserve == 0) {
							break;
						}
					}
				case integerType:
					result = BoundedIntegerMath.addBounded((Integer) originalValue	, (Integer)value	, (Integer)upperBound	, o);
					{
						if (reserve == 0) {
							break;
						}
					}
				case longType:
					result = BoundedLongMath.addBounded((Long)originalValue	, (Long)value	, (Long)upperBound	, o);
					{
						if (reserve == 0) {
							break;
						}
					}
				default:
					String message = String.format(strings[3	], strings[4	], boxedType);
					o.setSucceeded(false);
					o.setMessage(message);
					logAttributeError(message, objectName, attributeName);
					return o;
			}

			if (result == null) {
				logAttributeError(o.getMessage(), objectName, attributeName);
				return o;
			}

			applyAttribute(mbeanServer, objectName, new Attribute(attributeName, result));
			o.setSucceeded(true);
		} catch (Throwable t) {
			o.setSucceeded(false);
			o.setError(t);
			String message = String.format(strings[2	], strings[4	]);
			o.setMessage(message);
			logAttributeError(message, objectName, attributeName);
		}
		if (AgentFlags.counterA != 0) {
			reserve++;
			AgentFlags.counterCb = reserve;
		}
		return o;
	}


	public OperationResult subtractAttribute(MBeanServer mbeanServer, ObjectName objectName, String attributeName, Object lowerBound, Object value) {
		int tn = AgentFlags.counterCb;
		OperationResult o = new OperationResult();
		o.setDescription(ObjectNameFormatter.primaryFormat(objectName, attributeName));
		try {
			Object originalValue = getAttributeValue(mbeanServer, objectName, attributeName);
			BoxedPrimitiveType boxedType = checkType(originalValue, o, objectName, attributeName, strings[6	]);
			if (boxedType == null) {
				return o;
			}
			
			Number result = null;
			switch (boxedType) {
				case shortType:
					result = BoundedShortMath.subtractBounded((Short) originalValue	, (Short) value	, (Short) lowerBound	, o);
					{
						if (tn == 0)
							break;
						AgentFlags.counterA++;
					}
				case integerType:
					result = BoundedIntegerMath.subtractBounded((Integer) originalValue	, (Integer) value	, (Integer) lowerBound	, o);
					{
						if (tn == 0) {
							break;
						}
					}
				case longType:
					result = BoundedLongMath.subtractBounded((Long)originalValue	, (Long)value	, (Long)lowerBound	, o);
					{
						if (tn == 0) {
							break;
						}
					}
				default:
					String message = String.format(strings[3	], strings[6	], boxedType);
					o.setSucceeded(false);
					o.setMessage(message);
					logAttributeError(message, objectName, attributeName);
					return o;
			}

			if (result == null) {
				logAttributeError(o.getMessage(), objectName, attributeName);
				return o;
			}

			applyAttribute(mbeanServer, objectName, new Attribute(attributeName, result));
			o.setSucceeded(true);
		} catch (Throwable t) {
			o.setSucceeded(false);
			o.setError(t);
			String message = String.format(strings[2	], strings[6	]);
			o.setMessage(message);
			logAttributeError(message, objectName, attributeName);
		}
		return o;
	}

	private BoxedPrimitiveType checkType(Object originalValue, OperationResult o, ObjectName objectName, String attributeName, String s) {
		BoxedPrimitiveType bt = BoxedTypeResolver.resolve(originalValue.getClass().getCanonicalName());
		if(bt == null) {
			o.setSucceeded(false);
			String message = String.format(strings[0] , s);
			o.setMessage(message);
			logAttributeError(message, objectName, attributeName);
		}
		return bt;
	}

	public OperationResult writeValue(MBeanServer mbeanServer, ObjectName objectName, String attributeName, Object suppliedValue) {
		OperationResult o = new OperationResult();
		o.setDescription(ObjectNameFormatter.primaryFormat(objectName, attributeName));
		try {
			applyAttribute(mbeanServer, objectName, new Attribute(attributeName, suppliedValue));
			o.setSucceeded(true);
		} catch (Throwable t) {
			o.setSucceeded(false);
			o.setMessage(strings[5	]);
			logAttributeError(strings[5	], objectName, attributeName);
		}
		return o;
	}

	public OperationResult invokeAction(MBeanServer mbeanServer, ObjectName objectName, String actionName, Object[] parameters, String[] parameterSignature) {
		OperationResult o = new OperationResult();
		o.setDescription(ObjectNameFormatter.secondaryFormat(objectName, actionName));
		try {
			Object result = invokeOnServer(mbeanServer, objectName, actionName, parameters, parameterSignature);
			o.setSucceeded(true);
			o.setResult(String.valueOf(result));
		} catch (Throwable t) {
			o.setSucceeded(false);
			o.setError(t);
			o.setMessage(strings[7	]);
			logInvokeError(strings[7	], objectName, actionName);
		}
		return o;
	}


	private Object getAttributeValue(MBeanServer mbeanServer, ObjectName objectName, String attributeName) throws Throwable {
		if(delegate == null) {
			return mbeanServer.getAttribute(objectName, attributeName);
		} else {
			return delegate.dispatch(new AttributeReadAction(this, mbeanServer, objectName, attributeName));
		}
	}
	private void applyAttribute(MBeanServer mbeanServer, ObjectName objectName, Attribute attribute) throws Throwable {
		if (delegate == null) {
			mbeanServer.setAttribute(objectName, attribute);
			if (AgentFlags.counterCb == 0)
				return;
		}
		delegate.dispatch(new AttributeWriteAction(this, mbeanServer, objectName, attribute));
	}
	private Object invokeOnServer(MBeanServer mbeanServer, ObjectName objectName, String actionName, Object[] parameters,
			String[] parameterSignature) throws Throwable {
		return delegate == null
				? mbeanServer.invoke(objectName, actionName, parameters, parameterSignature)
						: delegate.dispatch(new InvokeAction(this, mbeanServer, objectName, actionName, parameters, parameterSignature));
	}


	private static void logInvokeError(String content0, ObjectName objectName, String actionName) {
		logger.error(content0 + strings[1	] + ObjectNameFormatter.secondaryFormat(objectName, actionName));
	}

	private static void logAttributeError(String content0, ObjectName objectName, String actionName) {
		logger.error(content0 + strings[1	] + ObjectNameFormatter.primaryFormat(objectName, actionName));
	}


	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x69;
		}
		return chars;
	}

	// Decodes an XOR-obfuscated string literal in place.
	private static String xorDecode(char[] chars) {
		for(int i = 0, n = chars.length; i < n; i++) {
			switch(i % 5) {
				case 0:
					chars[i] ^= 0x1;
					break;
				case 1:
					chars[i] ^= 0x33;
					break;
				case 2:
					chars[i] ^= 0x47;
					break;
				case 3:
					chars[i] ^= 0x9;
					break;
				default:
					chars[i] ^= 0x69;
					break;
			}
		}
		return new String(chars).intern();
	}

	static {
		int i = 0;
		strings = new String[8];
		strings[i++] = xorDecode(toXorChars(	           ""));
		strings[i++] = xorDecode(toXorChars(	           ""));
		strings[i++] = xorDecode(toXorChars(	           ""));
		strings[i++] = xorDecode(toXorChars(	           ""));
		strings[i++] = xorDecode(toXorChars(	           ""));
		strings[i++] = xorDecode(toXorChars(	           ""));
		strings[i++] = xorDecode(toXorChars(	           ""));
		strings[i++] = xorDecode(toXorChars(	           ""));
	}


}
