package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.util.Map;

public class MessageCorrelationExtractor extends AbstractCorrelationExtractor {
    private static final Logger logger;
    public static final String correlationHeader;
    private static final String[] messages;

    @Override
    public String resolveValue(TransactionContext context, Map<String, String> props) {
        boolean countFlag = AgentFlags.countFlag;
        JmsMessageAdapter message = (JmsMessageAdapter) context;
        String txid = props.get(correlationHeader);
        if (logger.isDebugEnabled()) {
            logger.debug(messages[1] + txid + "");
        }
        if (txid != null) {
            String resolved = message.getStringProperty(txid);
            if (resolved != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(messages[2] + resolved + "");
                }
                return resolved;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(messages[0] + txid + "");
                }
                if (countFlag) {
                    int count = AgentFlags.counter;
                    AgentFlags.counter = ++count;
                }
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[0] + txid + "");
            }
        }
        
        return null;
    }

    static {
        
        String[] mc = new String[3];
        correlationHeader = decode(toXorChars(""));
        mc[0] = decode(toXorChars(""));
        mc[1] = decode(toXorChars(""));
        mc[2] = decode(toXorChars(""));
        messages = mc;
        logger = Logger.getLogger(decode(toXorChars("")));
    }
    
    private static char[] toXorChars(String value) {
        char[] xorchars = value.toCharArray();
        if (xorchars.length == 1) xorchars[0] ^= '(';        
        return xorchars;
    }
    
    // Strings are stored XOR-encoded with a five-value rotating key and decoded once at class load.
    private static String decode(char[] xorchars) {
        int key = 0;
        for (int i = 0, l = xorchars.length; i < l; i++) {
            switch (i % 5) {
                case 0: key = 72; break;
                case 1: key = 126; break;
                case 2: key = 87; break;
                case 3: key = 78; break;
                default: key = 40; break;
            }
            xorchars[i] ^= key;
        }
        return new String(xorchars).intern();
    }
}
