package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.sql.Connection;

/**
 * Reflective UrlResolver that reads the connection URL from the driver
 * connection and splits it into two parts.
 */
public class ConnectionUrlParser extends ReflectiveUrlResolver {
	private static final Logger log;

	private static final ConnectionUrlParser instance2 = new ConnectionUrlParser();

	@Override
	public String[] getUrlParts(Connection conn) {
		try {
			Object urlPart = ReflectionUtil.getFieldValue(conn.getClass(),
					conn, messages[1], true);

			if (urlPart == null)
				return null;

			String url = urlPart.toString();
			String parts[] = url.split("", 2);
			if (parts.length == 2) {
				return parts;

			}

			log.debug(messages[0] + url);
		} catch (ReflectionException2 e) {
			if (!e.isIgnorable()) {
				if (log.isDebugEnabled()) {
					log.debug(e.getMessage(), e);
				}
			}

		}
		return null;
	}

	public static ConnectionUrlParser getInstance() {
		return instance2;
	}

    static {
		log = Logger.getLogger(xorDecode(toXorChars("")));
    }
	// Obfuscated message constants
	private static final String[] messages = {
			xorDecode(toXorChars("")), // 0
			xorDecode(toXorChars(""))}; // 1

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'f';
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, max = chars.length; i < max; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= '9';
				break;
			case 1:
				chars[i] ^= '\r';
				break;
			case 2:
				chars[i] ^= '|';
				break;
			case 3:
				chars[i] ^= '6';
				break;
			default:
				chars[i] ^= 'f';
			}

		}

		return new String(chars).intern();
	}
}
