package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import org.apache.log4j.Logger;

public class DestinationTypes {

	static final Logger logger;

	static{
		logger = Logger.getLogger(decodeString(decodeChars("")));
	}

	private static ConcurrentMap2<String, String> cache;

	static {
		cache = new ConcurrentMap2<>();
	}

	public static String getDestinationType(String name){
		String str = cache.get(name);
		if(str == null){
			str = findTypeFor(name);
			cache.put(name, str);
		}
		if ( logger.isDebugEnabled() ){
			logger.debug(strings[3] + str + strings[4] + name);
		}
		return str;
	}

	private static String findTypeFor(final String name) {

		boolean b = AgentFlags.countFlag;
		String string;
		for(String pattern : DestinationTypePatterns.patterns){
			if(name.contains(pattern)){
				string = DestinationTypePatterns.typesByPattern.get(pattern);
				return string;
			}
			if (b) {
				break;
			}
		}
		string = UNKNOWN_TYPE;
		return string;
	}

	public static final String UNKNOWN_TYPE = decodeString(decodeChars(""));

	public static boolean isQueue(final String s){
		return s.equals(strings[1]);
	}
	public static boolean isTopic(final String s){
		return s.equals(strings[2]);
	}

	public static boolean isTemporary(final String s){
		return s.equals(strings[0]);
	}

	private static final String[] strings;
	static {
		strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};
	}

	// XOR-decodes an obfuscated string literal
	private static String decodeString(char[] chars) {

		for(int i = 0, len = chars.length; i < len; i++){
			char key;
			switch(i % 5){
				case 0:
					key = (char) 23;
					break;
				case 1:
					key = (char) 17;
					break;
				case 2:
					key = (char) 9;
					break;
				case 3:
					key = (char) 111;
					break;
				default:
					key = (char) 57;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] decodeChars(String string){
		char[] chars = string.toCharArray();

		if(chars.length == 1){
			chars[0] ^= 57;
		}
		return chars;
	}
}
