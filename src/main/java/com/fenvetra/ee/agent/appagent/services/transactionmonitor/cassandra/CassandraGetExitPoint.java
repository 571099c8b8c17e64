package com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class CassandraGetExitPoint extends AbstractCassandraExitPoint {

    private static final String nameText = decodeString(toXorChars(""));

    private static final String descriptionText = decodeString(toXorChars(""));

    private static final Logger log4 = Logger.getLogger(decodeString(toXorChars("")));

    private static final int interceptorId = FastInterceptorClassRegistry.Id.CassandraGetExitPointInterceptor
            .ordinal();

    @Override
    protected void collectProperties(Object o, Object[] parameterData,
            List<NameValuePair> params) {
        addKeyValueProperty(parameterData[0], params);

        addColumnProperties(parameterData[1], params);

        addKeyspaceProperty(parameterData[2], params);
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return nameText;
    }

    @Override
    public String getDescription() {
        return descriptionText;
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] = (char) (result[0] ^ 0xd);
        }
        return result;
    }

    // Reverses the position-dependent XOR applied to the embedded strings.
    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
