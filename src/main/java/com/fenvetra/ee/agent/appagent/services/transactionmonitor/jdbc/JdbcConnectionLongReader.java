package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

import java.sql.Connection;

public final class JdbcConnectionLongReader extends AbstractJdbcConnectionLong {
    private static final String[] strings;

    @Override
    protected long getLongValue(Connection connection) throws ReflectionException2 {
        boolean flowSwitch = AgentFlags.flowSwitch;
        long value = toLongValue(ReflectionUtil.getFieldValue(connection, strings[1]));
        if (AgentFlags.flowCounter != 0) {
            AgentFlags.flowSwitch = !flowSwitch;
        }
        return value;
    }

    @Override
    protected String getMetricName() {
        return strings[0];
    }

    static {
        String[] decoded = new String[2];
        int i;
        int length;
        char[] chars = "".toCharArray();
        length = chars.length;

        for (i = 0; length > i; ++i) {
            char key;
            switch (i % 5) {
                case 0:
                    key = '\f';
                    break;
                case 1:
                    key = '\u0018';
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = '\u000b';
                    break;
                default:
                    key = '1';
            }

            char current = chars[i];
            chars[i] = (char) (current ^ key);
        }

        String value = (new String(chars)).intern();
        decoded[0] = value;
        chars = "".toCharArray();
        length = chars.length;

        for (i = 0; length > i; ++i) {
            char key;
            switch (i % 5) {
                case 0:
                    key = '\f';
                    break;
                case 1:
                    key = '\u0018';
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = '\u000b';
                    break;
                default:
                    key = '1';
            }

            char current = chars[i];
            chars[i] = (char) (current ^ key);
        }

        value = (new String(chars)).intern();
        decoded[1] = value;
        strings = decoded;
    }
}
