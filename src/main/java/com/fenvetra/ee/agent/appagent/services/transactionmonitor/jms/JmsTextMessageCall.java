package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageType;
import org.apache.log4j.Logger;

public class JmsTextMessageCall extends JmsMessageAdapter {
    private static Logger log5 = Logger.getLogger(decodeString(decodeChars("")));
    private static final String[] constants = { // 0
        decodeString(decodeChars("")),
        // 1
        decodeString(decodeChars("")),
        };

    private String cachedText;

    public JmsTextMessageCall() {
        messageType = MessageType.TEXT;
    }

    @Override
    public void reset() {
        this.cachedText = null;
        super.reset();
    }

    public String getText() {
        if (cachedText == null) {
            this.cachedText = JmsMessageReflector.getHeaderText(message);
        }
        return cachedText;
    }

    @Override
    public String toString() {
        final boolean isDebug = log5.isTraceEnabled();
        StringBuilder sb = new StringBuilder();
        sb.append(constants[1]);
        if (isDebug) {
            sb.append(constants[0]).append(cachedText).append('\'');
            sb.append(super.toString());
                if (AgentFlags.flagB) {
                    sb.append("").append(super.toString());
                }
        }
        else {
            sb.append("").append(super.toString());
        }
        sb.append(']');
        return sb.toString();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 85);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle.
    private static String decodeString(char[] arr) {
        final int len = arr.length;
        for (int i = 0; i < len; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 58;
                    break;
                case 1:
                    xor = 98;
                    break;
                case 2:
                    xor = 121;
                    break;
                case 3:
                    xor = 69;
                    break;
                default:
                    xor = 85;
                    break;
            }
            arr[i] = (char) (arr[i] ^ xor);
        }
        return new String(arr).intern();
    }
}
