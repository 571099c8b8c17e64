package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import org.apache.log4j.Logger;

import java.util.Map;

public class JmsDestinationNameResolver extends AbstractCorrelationExtractor {
    private static final Logger log = Logger.getLogger(xorDecode(toXorChars("")));

    private static final String logPrefix = xorDecode(toXorChars(""));

    @Override
    public String resolveValue(TransactionContext context, Map<String, String> interceptorProperties) {
        final JmsMessageAdapter jmsMessageAdapter = (JmsMessageAdapter) context;

        if (log.isDebugEnabled()) {
            log.debug(logPrefix + jmsMessageAdapter.getDestination() + "");
        }
        return jmsMessageAdapter.getDestination();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 8);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle.
    private static String xorDecode(char[] arr) {
        final int len = arr.length;
        for (int i = 0; i < len; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 16;
                    break;
                case 1:
                    xor = 120;
                    break;
                case 2:
                    xor = 76;
                    break;
                case 3:
                    xor = 121;
                    break;
                default:
                    xor = 8;
                    break;
            }
            arr[i] = (char) (arr[i] ^ xor);
        }
        return new String(arr).intern();
    }
}
