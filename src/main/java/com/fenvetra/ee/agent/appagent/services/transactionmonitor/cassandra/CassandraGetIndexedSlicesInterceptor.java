package com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

/**
 * This class's primary function is to identify the point of egress from the monitored application's transaction towards
 * a remote system call made to Apache Cassandra.
 *
 * @see AbstractCassandraExitPoint
 */
public class CassandraGetIndexedSlicesInterceptor extends AbstractCassandraExitPoint {

    private static final String name = decodeString(toXorChars(""));
    private static final String description = decodeString(toXorChars(""));
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
    private static final int interceptorId = FastInterceptorClassRegistry.Id.CassandraGetIndexedSlicesExitPointInterceptor.ordinal();

    /**
     * @see AbstractCassandraExitPoint#collectProperties(Object, Object[], java.util.List)
     */
    @Override
    protected void collectProperties(Object invoked, Object[] clientParams, List<NameValuePair> props) {
        // Collect various client-side properties.
        addNameProperty(clientParams[0], props);
        addKeyProperties(clientParams[1], props);
        addColumnFamilyProperties(clientParams[2], props);
        addKeyspaceProperty(clientParams[3], props);
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            int k;
            switch (i%5) {
                case 0:  k = 61; break;
                case 1:  k = 1; break;
                case 2:  k = 84; break;
                case 3:  k = 69; break;
                default: k = 80;
            }
            c[i] ^= k;
        }
        return new String(c).intern();
    }

}
