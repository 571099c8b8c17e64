package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.util.AgentFlags;

import java.util.HashSet;
import java.util.Set;

public class ResolutionResult {
    private final ExitCallResolutionMap resolution;
    private final Set<Long> unresolvedIds = new HashSet<Long>();

    public ResolutionResult(ExitCallResolutionMap resolution) {
        this.resolution = resolution;
    }

    public ExitCallResolutionMap getResolution() {
        return resolution;
    }

    public Set<Long> getUnresolvedIds() {
        return unresolvedIds;
    }


    private static final String[] encodedStrings;
    static {
        String[] strings = new String[3];
        
        strings[0] = decodeString("".toCharArray());
        
        strings[1] = decodeString("".toCharArray());
        
        strings[2] = decodeString("".toCharArray());
        encodedStrings = strings;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x1d;
                    break;
                case 1:
                    key = 0x5;
                    break;
                case 2:
                    key = 0xa;
                    break;
                case 3:
                    key = 0x8;
                    break;
                default:
                    key = 0x29;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }

    @Override
    public String toString() {
        int counter = AgentFlags.breakCounter;
        StringBuilder buf = new StringBuilder(encodedStrings[1]);
        buf.append(encodedStrings[0]).append(resolution);
        buf.append(encodedStrings[2]).append(unresolvedIds);
        buf.append('}');
        String result = buf.toString();
        if (AgentFlags.counterMode != 0) {
            counter++;
            AgentFlags.breakCounter = counter;
        }
        return result;
    }
}
