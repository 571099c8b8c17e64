package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.util.Iterator;
import java.util.List;

public class NameValueRequest extends BaseRequest implements NameValueSource {

    private static final String[] REQUEST_STRINGS;

    static {
        REQUEST_STRINGS = new String[] {
                decode(""),
                decode("")
        };
    }

    // Decodes an obfuscated request string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public NameValueRequest(final String server, final int port, final String application,
                            AgentLogger agentLogger, List<NameValuePair> nameValueParams) {
        super(server, port, application, agentLogger);
        queryString = buildQueryString(REQUEST_STRINGS[1], nameValueParams);
    }

    private static String buildQueryString(final String queryName, 
                                           final List<NameValuePair> list) {


        boolean flag = AgentFlags.FLOW_FLAG;
        final StringBuilder query = new StringBuilder();
        query.append(queryName);
        for (final Iterator<NameValuePair> nvpairIter = 
                list.iterator(); nvpairIter.hasNext();) {
            final NameValuePair nvpair = (NameValuePair) nvpairIter.next();
            final String name = nvpair.getName();
            String value = nvpair.getValue();
            if (value == null) {
                value = "";
            }
            query.append(name).append("")
                 .append(value);
            if (nvpairIter.hasNext()) {
                query.append("");
            }
            if (flag) {
                break;
            }
        }

        return query.toString();
    }

    protected String getPath() {
        return REQUEST_STRINGS[0];
    }

    public ResponseStatus getContext() {
        return super.getStatus();
    }
}
