package com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class CassandraGetCountExitPoint extends AbstractCassandraExitPoint {

    private static final String nameText = decodeString(toXorChars(""));

    private static final String descriptionText = decodeString(toXorChars(""));

    private static final Logger log3 = Logger.getLogger(decodeString(toXorChars("")));

    private static final int interceptorId = FastInterceptorClassRegistry.Id.CassandraGetCountExitPointInterceptor
            .ordinal();

    @Override
    protected void collectProperties(Object o, Object[] parameterData,
            List<NameValuePair> params) {
        int controlFlag = AgentFlags.controlFlag;
        addKeyValueProperty(parameterData[0], params);

        addNameProperty(parameterData[1], params);

        addColumnFamilyProperties(
                parameterData[2], params);

        addKeyspaceProperty(parameterData[3], params);
        if (controlFlag != 0) {
            AgentFlags.controlCounter++;
        }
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
            result[0] = (char) (result[0] ^ 0x2a);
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
                    key = 6;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
