package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter.EUMInjectedFilter;
import org.apache.log4j.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class EumProxyInstaller implements InvocationHandler {

	private static final Logger log;

	private static final String[] strings = {xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")), xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars(""))};

	static {
		log = Logger.getLogger(xorDecode(xorChars("")));
	}

	public static void installProxy(Object servletContext, Object filterHandler) {
		try {
			ClassLoader contextClassLoader = (ClassLoader) new ReflectiveInvoker(servletContext).invoke(strings[10], null);
			ClassHandle classHandle = new ClassHandle(strings[5], contextClassLoader);
			ReflectiveInvoker filterInvoker;
			try {
				filterInvoker = classHandle.instantiate(null, strings[12]);
			} catch (NoSuchMethodException e) {
				// no single-argument constructor: retry with the handler-taking constructor
				log.warn(strings[8]);
				Class<?> handlerClass = Class.forName(strings[9], true, contextClassLoader);
				filterInvoker = classHandle.instantiate(new Class<?>[]{String.class, handlerClass},
						strings[12],
						filterHandler);
				log.info(strings[2]);
			}

			filterInvoker.invoke(strings[7], (Class<?>[]) null, EUMInjectedFilter.class.getName());
			filterInvoker.invoke(strings[4], (Class<?>[]) null, new Object[]{new int[]{0}});
			filterInvoker.invoke(strings[1], (Class<?>[]) null, strings[12]);

			String filterParamType = strings[6];
			Class<?> filterClass = Class.forName(filterParamType, true, contextClassLoader);
			new ReflectiveInvoker(servletContext).invoke(strings[3], new Class<?>[]{String.class, filterClass},
					strings[0], ReflectiveInvoker.targetOf(filterInvoker));

			EumClassLoaderInjector.loadEumClasses(contextClassLoader);
		} catch (Exception e) {
			log.error(strings[11], e);
		}
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		return null;
	}

	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 'D');
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 17);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 112);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 50);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 81);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 68);
			}
		}
		return new String(chars).intern();
	}
}
