package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.util.AgentFlags;

import java.util.HashMap;
import java.util.Map;

/**
 * Object used to map user specified String value to an enum for url
 * segment scheme type
 */
public class URISegmentSchemeMap {
	
	private static final String[] strings;
    private static final Map<URISegmentScheme, SegmentSchemeValue> schemeHandlers;
    static {
    	final String[] values = new String[] {
    			decodeString(""),
    			decodeString(""),
    			decodeString(""),
    			decodeString("")
    	};
		strings = values;

        schemeHandlers = new HashMap<URISegmentScheme, SegmentSchemeValue>();
        schemeHandlers.put(URISegmentScheme.FULL, new SegmentSchemeValue(strings[2]));
        schemeHandlers.put(URISegmentScheme.LAST_N_SEGMENTS, new SegmentSchemeValue(strings[3]));
        schemeHandlers.put(URISegmentScheme.FIRST_N_SEGMENTS, new SegmentSchemeValue(strings[1]));
        schemeHandlers.put(URISegmentScheme.SEGMENT_NUMBERS, new SegmentSchemeValue(strings[0]));
    }

	private static String decodeString(String encoded) {
		final char[] codedString = encoded.toCharArray();
		for (int i = 0, j = codedString.length; i < j; i++) {
			codedString[i] ^= (i%5) == 0 ? 16 : (i%5) == 1 ? 56 : (i%5) == 2 ? 86 : (i%5) == 3 ? 53 : 94;
		}
		return new String(codedString).intern();
	}
	
	public static URISegmentScheme schemeFromName(String str) {
		final int flag = AgentFlags.branchMode;
		for (URISegmentScheme scheme : schemeHandlers.keySet()) {
			if (schemeHandlers.get(scheme).name.equals(str)) {
				return scheme;
			}
			if (flag != 0)
				break;
		}

		return URISegmentScheme.FULL;
	}
	
	public static String nameOfScheme(URISegmentScheme scheme){
		return schemeHandlers.get(scheme).name;
	}
}
