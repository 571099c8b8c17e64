package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter.EUMHtmlParser;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter.EUMHtmlParserHelper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter.EUMInjectedFilter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter.HtmlSniffer;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.fileupload.util.Streams;

public class EumClassLoaderInjector {

	private static final Logger log;
	public static final String markerText;
	static final String wrapperClassName;
	static final String helperClassName;

	private static final String[] strings = new String[11];

	static {
		markerText = xorDecode(xorChars(""));
		wrapperClassName = xorDecode(xorChars(""));
		helperClassName = xorDecode(xorChars(""));
		strings[0] = xorDecode(xorChars(""));
		strings[1] = xorDecode(xorChars(""));
		strings[2] = xorDecode(xorChars(""));
		strings[3] = xorDecode(xorChars(""));
		strings[4] = xorDecode(xorChars(""));
		strings[5] = xorDecode(xorChars(""));
		strings[6] = xorDecode(xorChars(""));
		strings[7] = xorDecode(xorChars(""));
		strings[8] = xorDecode(xorChars(""));
		strings[9] = xorDecode(xorChars(""));
		strings[10] = xorDecode(xorChars(""));
		log = Logger.getLogger(xorDecode(xorChars("")));
	}

	public static void injectInstrumentation(Object servletConfig, ClassLoader currentLoader) {
		try {
			loadEumClasses(currentLoader);

			Class<?> helperClass = servletConfig.getClass().getClassLoader().loadClass(helperClassName);
			Object helperInstance = helperClass.newInstance();
			ReflectionUtil.configure(helperInstance, new String[]{strings[7]});

			String filterName = strings[5] + EUMInjectedFilter.class.getName() + "";
			ReflectionUtil.configure(helperInstance, new String[]{filterName});

			Class<?> wrapperClass = servletConfig.getClass().getClassLoader().loadClass(wrapperClassName);
			Object wrapperInstance = wrapperClass.newInstance();
			ReflectionUtil.configure(wrapperInstance, new String[]{strings[7]});
			try {
				ReflectionUtil.configure(wrapperInstance, new String[]{strings[8]});
			} catch (ReflectionException2 e) {
				// fall back to the alternative setting when the first one is rejected
				ReflectionUtil.configure(wrapperInstance, new String[]{strings[6]});
			}

			Method setHelperMethod = servletConfig.getClass().getMethod(strings[10], helperClass);
			setHelperMethod.invoke(servletConfig, helperInstance);
			servletConfig.getClass().getMethod(strings[9], wrapperClass).invoke(servletConfig, wrapperInstance);
		} catch (Exception e) {
			log.error(e, e);
		}
	}

	public static void loadEumClasses(ClassLoader classLoader) throws Exception {
		int state = AgentFlags.injectorFlag;
		synchronized (classLoader) {
			defineClassIfMissing(classLoader, EUMHtmlParserHelper.class);
			defineClassIfMissing(classLoader, HtmlSniffer.class);
			defineClassIfMissing(classLoader, EUMHtmlParser.MyCharBuffer.class);
			defineClassIfMissing(classLoader, EUMInjectedFilter.class);
			defineClassIfMissing(classLoader, EUMInjectedFilter.OutputDelegate.class);
			defineClassIfMissing(classLoader, EUMInjectedFilter.MyHttpServletResponse.class);
			defineClassIfMissing(classLoader, EUMInjectedFilter.MyPrintWriter.class);
			defineClassIfMissing(classLoader, EUMInjectedFilter.MyServletOutputStream.class);
			defineClassIfMissing(classLoader, EUMInjectedFilter.MyServletResponseWrapper.class);
			log.info(strings[0] + classLoader.getClass().getName() + "" + classLoader.hashCode());
		}
		if (state != 0) {
			int i = AgentFlags.flag;
			i++;
			AgentFlags.flag = i;
		}
	}

	// Defines the class in the target loader from the agent's own class bytes unless it is already visible there.
	private static void defineClassIfMissing(ClassLoader classLoader, Class<?> cls) throws Exception {
		try {
			classLoader.loadClass(cls.getName());
		} catch (ClassNotFoundException e) {
			byte[] classBytes = readClassBytes(cls);
			Class<?> classLoaderClass = Class.forName(strings[1]);
			Method defineClassMethod = classLoaderClass.getDeclaredMethod(strings[2], injectParamTypes);
			defineClassMethod.setAccessible(true);
			try {
				Object[] args = new Object[]{cls.getName(), classBytes, new Integer(0), new Integer(classBytes.length)};
				try {
					defineClassMethod.invoke(classLoader, args);
				} catch (InvocationTargetException ex) {
					// only a LinkageError with the expected message is tolerated
					if (ex.getCause() == null || !(ex.getCause() instanceof LinkageError)
							|| !ex.getCause().getMessage().contains(strings[3])) {
						throw ex;
					}
				}
			} finally {
				defineClassMethod.setAccessible(false);
			}
		}
	}

	private static final Class[] injectParamTypes = new Class[]{String.class, byte[].class, int.class, int.class};

	public static byte[] readClassBytes(Class<?> cls) throws IOException {
		int state = AgentFlags.injectorFlag;
		String resourceName = cls.getName().replace('.', '/') + strings[4];
		InputStream inputStream = cls.getClassLoader().getResourceAsStream(resourceName);
		byte[] bytes;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			Streams.copy(inputStream, output, false);
			bytes = output.toByteArray();
		} finally {
			inputStream.close();
		}
		if (AgentFlags.flag != 0) {
			state++;
			AgentFlags.injectorFlag = state;
		}
		return bytes;
	}

	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 100);
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 69);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 110);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 64);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 1);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 100);
			}
		}
		return new String(chars).intern();
	}
}
