package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.host.JDBCProvider;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.collections.ClassKeyedMap;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class JDBCProviderDetector {
	private static final Logger log;

	private static Map<String, JDBCProvider> providersByName = new HashMap<String, JDBCProvider>(32);

	private static ConcurrentMap<JDBCProvider, Object> vendorKeys = new ConcurrentHashMap<JDBCProvider, Object>(8);

	private static Object lock = new Object();

	private static volatile int noUrlCount = 0;

	private static volatile int urlCount = 0;

	private static Map<Class, Method> methodCache = new ClassKeyedMap<Class, Method>(32, ConcurrentReferenceHashMap.ReferenceType.WEAK, ConcurrentReferenceHashMap.ReferenceType.WEAK);

	protected static Map<String, JDBCProvider> providerCache = new ConcurrentHashMap<String, JDBCProvider>(32);

	// Obfuscated message constants
	private static final String[] messages = {
			unscrambleToString(scrambleToChars("")), //0
			unscrambleToString(scrambleToChars("")), //1
			unscrambleToString(scrambleToChars("")), //2
			unscrambleToString(scrambleToChars("")), //3
			unscrambleToString(scrambleToChars("")), //4
			unscrambleToString(scrambleToChars("")), //5
			unscrambleToString(scrambleToChars("")), //6
			unscrambleToString(scrambleToChars("")), //7
			unscrambleToString(scrambleToChars("")), //8
			unscrambleToString(scrambleToChars("")), //9
			unscrambleToString(scrambleToChars("")), //10
			unscrambleToString(scrambleToChars("")), //11
			unscrambleToString(scrambleToChars("")), //12
			unscrambleToString(scrambleToChars("")), //13
			unscrambleToString(scrambleToChars("")), //14
			unscrambleToString(scrambleToChars("")), //15
			unscrambleToString(scrambleToChars("")), //16
			unscrambleToString(scrambleToChars("")), //17
			unscrambleToString(scrambleToChars("")), //18
			unscrambleToString(scrambleToChars("")), //19
			unscrambleToString(scrambleToChars("")), //20
			unscrambleToString(scrambleToChars("")), //21
			unscrambleToString(scrambleToChars("")), //22
			unscrambleToString(scrambleToChars("")), //23
			unscrambleToString(scrambleToChars("")), //24
			unscrambleToString(scrambleToChars("")), //25
			unscrambleToString(scrambleToChars("")), //26
			unscrambleToString(scrambleToChars(""))}; //27

	protected static String invokeVendorName(ConnectionContext info) {
		String name = null;
		Method m = methodCache.get(info.activeConnection.getClass());
		if (m != null) {
			try {
				name = (String) m.invoke(info.activeConnection);
			} catch (Throwable t) {
				log.error(messages[18] + m + messages[20] + info.activeConnection.getClass() + messages[23], t);
				methodCache.remove(info.activeConnection.getClass());
				vendorKeys.remove(info.getProvider());
			}
		} else if (vendorKeys.containsKey(info.getProvider())) {
			try {
				m = findConnectionMethod(info);
				if (m != null) {
					if (log.isDebugEnabled()) {
						log.debug(messages[21] + info.getProvider() + messages[19] + info.connection.getClass() + messages[24] + info.activeConnection.getClass() + messages[17] + m);
					}
					name = (String) m.invoke(info.activeConnection);
					methodCache.put(info.activeConnection.getClass(), m);
				} else {
					vendorKeys.remove(info.getProvider());
					log.info(messages[26] + info.getProvider() + messages[19] + info.connection.getClass() + messages[4] + info.activeConnection.getClass().getName() + messages[27]);
				}

			} catch (Throwable t) {
				log.error(messages[25] + info.getProvider() + messages[19] + info.connection.getClass() + messages[22] + info.activeConnection.getClass() + messages[27], t);
				vendorKeys.remove(info.getProvider());
			}
		}
		return name;
	}

	public static JDBCProvider detectProvider(String url) {
		int fTrace = AgentFlags.flag;
		JDBCProvider provider = providerCache.get(url);

		if (provider == null) {
			String cUrl = url;
			for (String urlPart : providersByName.keySet()) {
				if (cUrl.toLowerCase().startsWith(urlPart)) {
					provider = providersByName.get(urlPart);
					log.info(messages[16] + cUrl + messages[15] + provider);
					providerCache.put(cUrl, provider);
				}

				if (fTrace != 0)
					break;
			}

			if (provider == null) {
				provider = JDBCProvider.OTHER;
			}

            providerCache.put(cUrl, provider);
			if (log.isDebugEnabled()) {
				log.debug(messages[16] + cUrl + messages[15] + provider.name());
			}
		}
		return provider;

	}

	static Method findConnectionMethod(ConnectionContext locator) throws ReflectionException2, NoSuchMethodException {
		int fTrace = AgentFlags.flag;
		Method connectionMethod = null;

		switch (locator.getProvider()) {
		case JTDS_SQL_SERVER:
		case MYSQL:
		case POSTGRES:
		case SYBASE:
			for (String klass : locator.getProvider().getConnectionClassName()) {
				try {
					connectionMethod = findMethod(klass, messages[6], locator.activeConnection, new Class[0]);
					if (isMethodUsable(locator, connectionMethod) && fTrace == 0)
						break;
					connectionMethod = null;
                    if (fTrace != 0) {
                        break;
                    }
				} catch (ReflectionException2 ipe) {
					if (!ipe.isIgnorable()) {
						log.debug(messages[2]
								+ locator.getProvider() + messages[3] + connectionMethod
								+ messages[4] + locator.activeConnection.getClass().getName()
								+ messages[1] + ipe.getMessage());
					}
				}
				
				if (fTrace != 0)
					break;
			}

			break;
		case SQL_SERVER:
		case JNET_SQL_SERVER:
			for (String klass : locator.getProvider().getConnectionClassName()) {
				try {
					connectionMethod = findMethod(klass, messages[5], locator.activeConnection, new Class[0]);
					if (isMethodUsable(locator, connectionMethod) && fTrace == 0)
						break;
					connectionMethod = null;
                    if (fTrace != 0) {
                        break;
                    }
				} catch (ReflectionException2 ipe) {
					if (!ipe.isIgnorable()) {
						log.debug(messages[2]
								+ locator.getProvider() + messages[3] + messages[5]
								+ messages[4] + locator.activeConnection.getClass().getName()
								+ messages[1] + ipe.getMessage());
					}
				}

				if (fTrace != 0)
					break;
			}
			break;
		case DB2:
			String name = messages[7];
			connectionMethod = findMethod(name, messages[0], locator.activeConnection, new Class[0]);
			if (!isMethodUsable(locator, connectionMethod)) {
				connectionMethod = null;
			}

			break;

		}

		return connectionMethod;
	}

	/** The no-argument method of that name declared by the class so named among the target's classes. */
	private static Method findMethod(String className, String methodName, Object target, Class[] paramTypes) throws NoSuchMethodException {
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getName().equals(className)) {
				Method m = c.getDeclaredMethod(methodName, paramTypes);
				m.setAccessible(true);
				return m;
			}
		}
		return null;
	}

	static boolean isMethodUsable(ConnectionContext locator, Method connection) {
		try {
			connection.invoke(locator.activeConnection);
			return true;
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(messages[13] + locator.getProvider() + messages[14] + connection
						+ messages[12] + locator.activeConnection.getClass().getName()
						+ messages[11] + e.getMessage());
			}
			return false;
		}
	}

	static String resolveUrl(Connection c, JDBCProvider provider,
			ConnectionContext locator) throws SQLException {
		int fTrace = AgentFlags.flag;
		String name = ConnectionTracker2.getConnectionName(c);
		if (name == null) {
			name = locator.getMetaData().getURL();
			if (name == null) {
				name = provider.getVendor();
				ConnectionTracker2.setConnectionName(c, name);
				return provider.name();
			}

			ConnectionTracker2.setConnectionName(c, name);
			if (log.isDebugEnabled()) {
				log.debug(messages[8] + c.getClass() + messages[10] + name + messages[9]);
				if (fTrace != 0) {
					ConnectionTracker2.setConnectionName(c, provider.getVendor());
					return provider.name();
				}
			}
			urlCount++;

			if (fTrace == 0) {
				return name;
			}
		}

		noUrlCount++;
		return name;
	}

    static int getNoUrlCount() {
		return noUrlCount;
	}

	static int getUrlCount() {
		return urlCount;
	}

    static Logger getLogger() {
		return log;
	}

    static int setNoUrlCount(int noUrlCount) {
		return JDBCProviderDetector.noUrlCount = noUrlCount;
	}

    static int setUrlCount(int urlCount) {
		return JDBCProviderDetector.urlCount = urlCount;
	}

    
    static {
		log = Logger.getLogger(unscrambleToString(scrambleToChars("")));
		vendorKeys.put(JDBCProvider.ORACLE, messages[6]);
		vendorKeys.put(JDBCProvider.MYSQL, messages[6]);
		vendorKeys.put(JDBCProvider.POSTGRES, messages[6]);
		vendorKeys.put(JDBCProvider.JTDS_SQL_SERVER, messages[6]);
		vendorKeys.put(JDBCProvider.SQL_SERVER, messages[5]);
		vendorKeys.put(JDBCProvider.JNET_SQL_SERVER, messages[5]);
		vendorKeys.put(JDBCProvider.DB2, messages[0]);

		providersByName.put(unscrambleToString(scrambleToChars("")), JDBCProvider.ORACLE);
		providersByName.put(unscrambleToString(scrambleToChars("")), JDBCProvider.MYSQL);
		providersByName.put(unscrambleToString(scrambleToChars("")), JDBCProvider.DB2);
		providersByName.put(unscrambleToString(scrambleToChars("")), JDBCProvider.DERBY);
		providersByName.put(unscrambleToString(scrambleToChars("")), JDBCProvider.SQL_SERVER);
		providersByName.put(unscrambleToString(scrambleToChars("")), JDBCProvider.SYBASE);
		providersByName.put(unscrambleToString(scrambleToChars("")), JDBCProvider.POINTBASE);
		providersByName.put(unscrambleToString(scrambleToChars("")), JDBCProvider.POSTGRES);
		providersByName.put(unscrambleToString(scrambleToChars("")), JDBCProvider.JNET_SQL_SERVER);
		providersByName.put(unscrambleToString(scrambleToChars("")), JDBCProvider.JTDS_SQL_SERVER);
		providersByName.put(unscrambleToString(scrambleToChars("")), JDBCProvider.ADVANTAGE);
		providersByName.put(unscrambleToString(scrambleToChars("")), JDBCProvider.INFORMIX);

		// schedule the cache refresh task: 60 s first, then every 30 min
		ConfigurationManager.getScheduler().schedule(
				new CacheRefreshTask(), 60, 30 * 60, AgentTimeUnit.SECONDS);
    }

	private static char[] scrambleToChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'E';
		return chars;
	}

	private static String unscrambleToString(char[] chars) {
		for (int i = 0, max = chars.length; i < max; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= '\u0011';
				break;
			case 1:
				chars[i] ^= '.';
				break;
			case 2:
				chars[i] ^= 'U';
				break;
			case 3:
				chars[i] ^= '~';
				break;
			default:
				chars[i] ^= 'E';
			}

		}

		return new String(chars).intern();
	}
}
