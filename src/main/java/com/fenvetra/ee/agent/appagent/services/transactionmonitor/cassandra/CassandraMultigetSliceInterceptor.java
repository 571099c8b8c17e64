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
public class CassandraMultigetSliceInterceptor extends AbstractCassandraExitPoint {

    private static final String name = decodeString(toXorChars(""));
    private static final String description = decodeString(toXorChars(""));
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
    private static final int interceptorId = FastInterceptorClassRegistry.Id.CassandraMultigetSliceExitPointInterceptor.ordinal();

    /**
     * @see AbstractCassandraExitPoint#collectProperties(Object, Object[], java.util.List)
     */
    @Override
    protected void collectProperties(Object invoked, Object[] clientParams, List<NameValuePair> props) {
        // Collect various client-side properties.
        addNameProperty(clientParams[1], props);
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
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            int k;
            switch (i%5) {
                case 0:  k = 100; break;
                case 1:  k = 115; break;
                case 2:  k = 49; break;
                case 3:  k = 100; break;
                default: k = 75;
            }
            c[i] ^= k;
        }
        return new String(c).intern();
    }

}
