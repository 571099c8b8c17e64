package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageType;
import org.apache.log4j.Logger;

import java.util.Map;

public class JmsMapPropertyResolver extends AbstractCorrelationExtractor {
    private static final Logger log = Logger.getLogger(xorDecode(toXorChars("")));

    public final static String key = xorDecode(toXorChars(""));


    private static final String[] messages = {// 0
            xorDecode(toXorChars("")),
            // 1
            xorDecode(toXorChars("")),
            // 2
            xorDecode(toXorChars(""))				};

    @Override
    public String resolveValue(TransactionContext context, Map<String, String> props) {
        boolean flagC = AgentFlags.flagC;
        final JmsMessageAdapter jmsMessageAdapter = (JmsMessageAdapter) context;
        String name = props.get(key);

        if (log.isDebugEnabled()) {
            log.debug(messages[0] + name + "");
        }

        if (name == null) {
            if (log.isDebugEnabled()) {
                log.debug(messages[1] + name + "");
            }
            return null;
        }

        if (jmsMessageAdapter.getMessageType() == MessageType.MAP) {
            JmsMapMessage map = (JmsMapMessage) jmsMessageAdapter;
            String mapValue = map.getString(name);
            if (mapValue != null) {
                if (log.isDebugEnabled()) {
                    log.debug(messages[2] + mapValue + "");
                }
                return mapValue;
            }
        }

        if (log.isDebugEnabled()) {
            log.debug(messages[0] + name + "");
        }

        if (log.isDebugEnabled()) {
            log.debug(messages[1] + name + "");
        }
        if (AgentFlags.counterA != 0) {
            AgentFlags.flagC = !flagC;
        }
        return null;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 111);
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
                    xor = 106;
                    break;
                case 1:
                    xor = 83;
                    break;
                case 2:
                    xor = 35;
                    break;
                case 3:
                    xor = 23;
                    break;
                default:
                    xor = 111;
                    break;
            }
            arr[i] = (char) (arr[i] ^ xor);
        }
        return new String(arr).intern();
    }
}
