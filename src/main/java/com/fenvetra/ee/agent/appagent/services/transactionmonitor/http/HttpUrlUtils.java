package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * Some static helper methods to parse out the parts of an HTTP URL into an {@link HttpExitCallInfo}.
 */
public class HttpUrlUtils {
    private static final String[] strings;
    private static Logger logger;

    public static HttpExitCallInfo fromUrl(URL url) {
        String target;
        int port;
        String path;
        String query;
        String protocol;
        target = url.getHost();
        port = url.getPort();
        path = url.getPath();
        query = url.getQuery();
        protocol = url.getProtocol();
        // port is set to -1 in the ctor for java.net.URL if there is no port number on the URL string. We resort to
        // the default port in this case
        if (port == -1 || (port == 0)) {
            port = url.getDefaultPort();
        }
        return new HttpExitCallInfo(protocol, target, port, path, query);
    }

    public static HttpExitCallInfo fromUri(URI uri) {
        String target;
        int port;
        String path;
        String query;
        String protocol;
        target = uri.getHost();
        // the host may be empty, so try to recover it from the URL
        if (StringUtil.isEmpty(target)) {
            try {
                target = uri.toURL().getHost();
            } catch (MalformedURLException e) {
                logger.warn(strings[0] + uri, e);
            } catch (Exception e) {
                logger.warn(strings[0] + uri, e);
            }
        }
        port = uri.getPort();
        path = uri.getPath();
        query = uri.getQuery();
        protocol = uri.getScheme();
        // similar to URL.
        if (!StringUtil.isEmpty(protocol) && (port == -1 || (port == 0) )) {
            try {
                port = uri.toURL().getDefaultPort();
            } catch (MalformedURLException e) {
                logger.warn(strings[1] + uri, e);
            }
        }
        return new HttpExitCallInfo(protocol, target, port, path, query);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        if (length == 1) chars[0] = (char) (((int) chars[0]) ^ 116);
        return chars;
    }

    private static String decrypt(char[] chars) {
        final int len = chars.length;
        for (int i = 0; len > i; ++i) {
            chars[i] = (char) (((int) chars[i]) ^ (i % 5 == 0 ? 1 : (i % 5 == 1 ? 8 : (i % 5 == 2 ? 49 : (i % 5 == 3 ? 59 : 116)))));
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{decrypt(toXorChars("")), decrypt(toXorChars(""))};
        logger = Logger.getLogger(decrypt(toXorChars("")));
    }


}
