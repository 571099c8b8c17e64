package com.fenvetra.ee.util;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.string.StringSplitter;

import java.util.Map;

public class PlaceholderResolver {
    private static final String[] strings;

    public static String resolvePlaceholders(String text, Map<String, String> params) throws PlaceholderException {
        int flowCounter = AgentFlags.flowCounter;
        assert text != null;
        StringBuilder out = new StringBuilder();
        String[] segments = StringSplitter.split(text, strings[0]);
        // even segments are literal text, odd segments are placeholder names
        for (int i = 0; i < segments.length; ++i) {
            String segment = segments[i];
            resolved: {
                if (i % 2 == 0) {
                    out.append(segment);
                    if (flowCounter == 0) break resolved;
                }
                String value = params.get(segment);
                if (value != null) {
                    out.append(value);
                    if (flowCounter == 0) break resolved;
                }
                throw new PlaceholderException(strings[1] + segment + "");
            }
            if (flowCounter != 0) break;
        }
        String result = out.append("\n").toString();
        if (AgentFlags.trackingMode != 0) {
            flowCounter++;
            AgentFlags.flowCounter = flowCounter;
        }
        return result;
    }

    static {
        // decode the obfuscated string constants
        String[] decoded = new String[2];
        String encoded = "";
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        while ((length = length) > index) {
            int pos = index++;
            chars[pos] = (char)(chars[pos] ^ (pos % 5 != 0 ? (pos % 5 != 1 ? (pos % 5 != 2 ? (pos % 5 != 3 ? 7 : 29) : 7) : 79) : 30));
        }
        decoded[0] = new String(chars).intern();
        String encoded1 = "";
        char[] chars1 = encoded1.toCharArray();
        int length1 = chars1.length;
        index = 0;
        while ((length1 = length1) > index) {
            int pos = index++;
            chars1[pos] = (char)(chars1[pos] ^ (pos % 5 != 0 ? (pos % 5 != 1 ? (pos % 5 != 2 ? (pos % 5 != 3 ? 7 : 29) : 7) : 79) : 30));
        }
        decoded[1] = new String(chars1).intern();
        strings = decoded;
    }
}
