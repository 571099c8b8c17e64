package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.collections.ItemCallback;

class DebugLogger implements ItemCallback {

    @SuppressWarnings("ExtractedCharArrayToConstant")
    private static final String encodedStrings[] = {
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray())
    };

    public void logDebug(Object message) {
        boolean testValue = AgentFlags.debugFlag;
        TransactionMonitorInterceptor.getLogger().debug((new StringBuilder())
                .append(encodedStrings[1])
                .append(message)
                .append(encodedStrings[0])
                .toString());

        if (testValue) {
            int counter = AgentFlags.counter;
            counter++;
            AgentFlags.counter = counter;
        }
    }

    private DebugLogger() {
    }

    DebugLogger(AccessMarker marker) {
        this();
    }

    @SuppressWarnings({"LocalVariableNamingConvention", "MagicCharacter"})
    private static String xorDecode(char chars[]) {
        for (int i = 0; i < chars.length; i++) {
            char char0 = chars[i];
            switch (i % 5) {
                default:
                    char0 ^= 0x70;
                    break;

                case 3: // '\003'
                    char0 ^= 0x6d;
                    break;

                case 2: // '\002'
                    char0 ^= 0x5f;
                    break;

                case 1: // '\001'
                    char0 ^= 0x74;
                    break;

                case 0: // '\0'
                    char0 ^= 0x3e;
                    break;
            }
            chars[i] = char0;
        }

        String s = new String(chars);
        return s.intern();
    }

}
