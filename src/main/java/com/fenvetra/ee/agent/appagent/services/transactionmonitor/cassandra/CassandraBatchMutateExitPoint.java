package com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class CassandraBatchMutateExitPoint extends AbstractCassandraExitPoint {

    private static final String nameText = decodeString(toXorChars(""));

    private static final String descriptionText = decodeString(toXorChars(""));

    private static final Logger log2 = Logger.getLogger(decodeString(toXorChars("")));

    private static final int interceptorId = FastInterceptorClassRegistry.Id.CassandraBatchMutateExitPointInterceptor
            .ordinal();

    @Override
    protected void collectProperties(Object o, Object[] parameterData,
            List<NameValuePair> params) {
        addKeyspaceProperty(parameterData[1], params);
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
            result[0] = (char) (result[0] ^ 0x11);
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
                    key = 43;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
