package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class WrappedHttpRequestInfo extends HttpRequestInfo {

	private static Logger logger = Logger.getLogger(decode(prepare(""))); 
	private Object wrappedRequest;
	private static final String[] messages = { decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")) };
	
	/**
	 * Gets an HTTP Request header value.
	 * 
	 * @param name
	 *            header name
	 * @return the value of the specified HTTP header or null
	 */
	@Override
	public String getHeader(String name) {
		if(target == null) {
			return null;
		}
		try {
			String result = null;
			Object temp =  ReflectionUtil.invoke(request, messages[9], AccessMode.DEFAULT, new Object[] {name});
			if(temp != null) {
				Object[] values = (Object[])temp;
				if(values != null && values.length > 0) {
					result = (String)ReflectionUtil.getProperty(values[0], messages[8]);
				}
			}
			return result;
		} catch (ReflectionException2 e) {
			logger.warn(messages[7], e);
			return null;
		}
	}
  
	@Override
	public String getMethod() {
		try {
			loadWrappedRequest();
			return (String)ReflectionUtil.getProperty(wrappedRequest, messages[1]);
		} catch (ReflectionException2 e) {
			logger.warn(messages[0], e);
			return null;
		}
	}

	@Override
	public String getScheme() {
		try {
			loadWrappedRequest();
			return (String)ReflectionUtil.getProperty(wrappedRequest, messages[5]);
		} catch (ReflectionException2 e) {
			logger.warn(messages[3], e);
			return null;
		}
	}

	@Override
	public int getMaxInactiveInterval() {
		int result = -1;
		try {
			// read the value from the contained session object
			Object session = ReflectionUtil.getProperty(request, messages[2]);
			if(session != null) {
				Object value = ReflectionUtil.getProperty(session, messages[4]);
				result = new Long(((Long)value).longValue()).intValue();
			}
		} catch (ReflectionException2 e) {
			logger.warn(messages[3], e);
		}
		return result;
	}
	
	@Override
	public String getUserPrincipalName() {
        return "";
	} 

	@Override
	public String getQueryString() {
		return "";
	}

	private void loadWrappedRequest() throws ReflectionException2 {
		if(wrappedRequest == null) {
			wrappedRequest = ReflectionUtil.getProperty(request, messages[6]);
		}
	}

	// first step of the string decoding: masks a single-character value
	private static char[] prepare(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2d;
		}
		return chars;
	}

	// second step of the string decoding: XOR with a repeating five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 45;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
