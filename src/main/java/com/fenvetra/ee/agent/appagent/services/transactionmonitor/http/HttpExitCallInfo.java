package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.HostUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class HttpExitCallInfo {

    public static final String HTTP_PREFIX;

    public static final String HTTPS_PREFIX;

    public static final String UNKNOWN_HOST;

    public static final String DEFAULT_SCHEME;

    private static Logger logger;

    private String host;

    private String port;

    private Object rawUrl;

    private String identifier;

    private String baseUrl;

    private String query;

    public HttpExitCallInfo(String scheme, String host, int port, Object rawUrl, String query) {
        initialize(scheme, host, port, rawUrl, query);
    }

    private void initialize(String scheme, String host, int port, Object rawUrl, String query) {
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[1] + scheme
                    + encodedStrings[5] + host
                    + encodedStrings[3] + port
                    + encodedStrings[0] + rawUrl
                    + encodedStrings[4] + query);
        }
        if (StringUtil.isNullOrEmpty(scheme)) {
            scheme = DEFAULT_SCHEME;
        }
        if (StringUtil.isNullOrEmpty(query)) {
            query = "";
        }
        hostBlock:
        {
            if (StringUtil.isNullOrEmpty(host)) {
                this.host = UNKNOWN_HOST;
                if (!AgentFlags.flowFlag) {
                    break hostBlock;
                }
            }
            // a local host is replaced by the unique host information of this node
            if (HostUtil.isLocalHost(host)) {
                String uniqueHostInfo = resolveHost();
                if (StringUtil.isNullOrEmpty(uniqueHostInfo)) {
                    this.host = UNKNOWN_HOST;
                    if (AgentFlags.flowFlag)
                        this.host = uniqueHostInfo;
                } else {
                    this.host = uniqueHostInfo;
                }
                if (AgentFlags.flowFlag)
                    this.host = host;
            } else {
                this.host = host;
            }
        }
        this.port = Integer.toString(port);
        StringBuilder b = new StringBuilder(scheme.length() + 3 + this.host.length() + 1 + this.port.length());
        b.append(scheme).append(encodedStrings[2]).append(this.host).append(':').append(this.port);
        this.baseUrl = b.toString();
        this.rawUrl = rawUrl;
        this.query = query;
    }

    public String getHost() {
        return this.host;
    }

    public String getPort() {
        return this.port;
    }

    /**
     * Return the query string.
     */
    public String getQuery() {
        return this.query;
    }

    /**
     * Return the raw URL as a string, or null if it is not set.
     */
    public String getRawUrl() {
        if (rawUrl == null)
            return null;
        return rawUrl.toString();
    }

    /**
     * @return identifier, computed on first use
     */
    public String getIdentifier() {
        if (identifier == null) {
            computeIdentifier();
        }
        return identifier;
    }

    protected String resolveHost() {
        return ((com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration) TransactionMonitorService3.getInstance().getConfigChannel()).getUniqueHostInformation();
    }

    void computeIdentifier() {
        String urlPath = rawUrl != null ? rawUrl.toString() : "";
        identifierBlock:
        {
            if (urlPath.startsWith(HTTP_PREFIX) || urlPath.startsWith(HTTPS_PREFIX)) {
                // full url is supplied. Just set.
                if (StringUtil.isNullOrEmpty(query)) {
                    identifier = urlPath;
                    if (!AgentFlags.flowFlag) {
                        break identifierBlock;
                    }
                }
                identifier = new StringBuilder(urlPath.length() + 1 + query.length()).append(urlPath).append("")
                                .append(
                                        query).toString();
                if (!AgentFlags.flowFlag) {
                    break identifierBlock;
                }
            }
            if (StringUtil.isNullOrEmpty(query) || !SnapshotService.isQueryCaptureEnabled()) {
                identifier = new StringBuilder(baseUrl.length() + urlPath.length()).append(baseUrl).append(urlPath)
                                .toString();
                if (!AgentFlags.flowFlag) {
                    break identifierBlock;
                }
            }
            identifier = new StringBuilder(baseUrl.length() + 1 + query.length()).append(baseUrl).append(urlPath)
                            .append('?')
                            .append(query).toString();
        }
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[6] + identifier + "");
        }
    }

    /**
     * Return the baseUrl. It is composed using scheme, host and port.
     */
    public String getBaseUrl() {
        return baseUrl;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(encodedStrings[9]).append(host).append('\'');
        sb.append(encodedStrings[7]).append(port).append('\'');
        sb.append(encodedStrings[10]).append(rawUrl).append('\'');
        sb.append(encodedStrings[8]).append(query).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ (char) 61);
        }
        return chars;
    }

    private static String decodeString(char[] decoded) {
        for (int i = 0, length = decoded.length; i < length; i++) {
            char c;
            switch (i % 5) {
                case 0:
                    c = '_';
                    break;
                case 1:
                    c = 'o';
                    break;
                case 2:
                    c = 'z';
                    break;
                case 3:
                    c = '&';
                    break;
                default:
                    c = '=';
            }
            decoded[i] = (char) (decoded[i] ^ c);
        }
        return new String(decoded).intern();
    }

    static {
        {
            char[] chars = toXorChars("");
            DEFAULT_SCHEME = decodeString(chars);
        }
        {
            char[] chars = toXorChars("");
            UNKNOWN_HOST = decodeString(chars);
        }
        {
            char[] chars = toXorChars("");
            HTTP_PREFIX = decodeString(chars);
        }
        {
            char[] chars = toXorChars("");
            HTTPS_PREFIX = decodeString(chars);
        }
    }

    private static final String[] encodedStrings;

    static {
        encodedStrings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))};

        {
            char[] chars = toXorChars("");
            logger = Logger.getLogger(decodeString(chars));
        }
    }
}
