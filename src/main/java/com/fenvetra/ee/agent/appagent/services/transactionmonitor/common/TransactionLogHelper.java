package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.JmsMessageReflector;
import org.apache.log4j.Logger;

@Deprecated
class TransactionLogHelper {

    private static final String[] strings;

    // Strings are stored XOR-encoded and decoded once at class load.
    static {
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? (char) (48) : (i % 5 == 1) ? (char) (10) : (i % 5 == 2) ? (char) (93) : (i % 5 == 3) ? (char) (19) : (char) (46)));
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? (char) (48) : (i % 5 == 1) ? (char) (10) : (i % 5 == 2) ? (char) (93) : (i % 5 == 3) ? (char) (19) : (char) (46)));
        }
        decoded[1] = new String(chars).intern();
        strings = decoded;
    }

    static String readStringProperty(Object message, String category, Logger log) {
        String id = JmsMessageReflector.getStringProperty(message, strings[1]);
        if (log.isDebugEnabled()) {
            log.debug(strings[0] + id);
        }
        return id;
    }
}
