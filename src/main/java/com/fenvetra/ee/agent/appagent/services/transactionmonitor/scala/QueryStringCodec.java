package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.CookieEntry;
import com.fenvetra.ee.util.string.StringUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class QueryStringCodec {

    private static final String portKey = decodeString("");

    private static final String pairSeparator = decodeString("");

    private static final String pathKey = decodeString("");

    private static final String secureKey = decodeString("");

    public static String encode(final CookieEntry settings) {
        String ret = null;
        if (settings != null) {
            StringBuilder sb = new StringBuilder();
            appendPair(sb, settings.getName(), settings.getValue());
            if (settings.getPort() > -1) {
                appendPair(sb, portKey, settings.getPort() + "");
            }
            if (settings.getPath() != null) {
                appendPair(sb, pathKey, settings.getPath());
            }
            if (settings.isSecure()) {
                sb.append(secureKey).append(pairSeparator);
            }
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 2);
            }
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * Decodes a string produced by {@link #encode} into entries keyed by name.
     */
    public static Map<String, CookieEntry> decode(
            final String rawCookies) {
        // Use this to gather the name-value pairs.
        final List<String> keys = new ArrayList<String>();
        final List<String> values = new ArrayList<String>();
        tokenize(rawCookies, keys, values);
        if (keys.isEmpty() || values.isEmpty()) {
            return Collections.emptyMap();
        }
        final Map<String, CookieEntry> cookies = new HashMap<String, CookieEntry>();
        // Assume no secure flag, path or port.
        boolean secure = false;
        String path = null;
        int port = -1;
        // Process the cookies.
        String cookieName = keys.get(0);
        String cookieValue = values.get(0);
        for (int i = 1; i < keys.size(); i++) {
            String ckie = keys.get(i);
            String vle = values.get(i);
            if (secureKey.equalsIgnoreCase(ckie)) {
                secure = true;
            } else if (pathKey.equalsIgnoreCase(ckie)) {
                path = vle;
            } else if (portKey.equalsIgnoreCase(ckie)) {
                port = Integer.parseInt(vle);
            } else {
                cookies.put(cookieName, buildRequest(cookieName, cookieValue, path, port, secure));
                // Re-init the secure flag, port and path.
                secure = false;
                path = null;
                port = -1;
                cookieName = ckie;
                cookieValue = vle;
            }
        }
        cookies.put(cookieName, buildRequest(cookieName, cookieValue, path, port, secure));
        return cookies;
    }

    private static CookieEntry buildRequest(String cookieName, String cookieValue,
                                            String path, int port, boolean secure) {
        CookieEntry req = new CookieEntry(cookieName, cookieValue);
        req.setPort(port);
        req.setPath(path);
        req.setSecure(secure);
        return req;
    }

    private static void tokenize(final String rawSet,
                                 final List<String> keys, final List<String> values) {
        if (StringUtil.isNotEmpty(rawSet)) {
            final String cookies = URLDecoder.decode(rawSet);
            StringTokenizer pairs = new StringTokenizer(cookies, "");
            while (pairs.hasMoreTokens()) {
                String pair = pairs.nextToken();
                String[] keyValue = pair.split("", 2);
                if (keyValue != null && keyValue.length == 2) {
                    keys.add(keyValue[0].trim());
                    values.add(keyValue[1].trim());
                }
            }
        }
    }

    private static void appendPair(final StringBuilder sb, final String name, final String value) {
        sb.append(URLEncoder.encode(name));
        sb.append("");
        sb.append(URLEncoder.encode(value));
        sb.append(pairSeparator);
    }

    private static String decodeString(String str) {
        char[] chars = str.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int operator;
            switch (index % 5) {
                case 0:
                    operator = 107; break;
                case 1:
                    operator = 92; break;
                case 2:
                    operator = 80; break;
                case 3:
                    operator = 99; break;
                default:
                    operator = 62;
            }
            chars[index] = (char) (chars[index] ^ operator);
        }
        return new String(chars).intern();
    }

}
