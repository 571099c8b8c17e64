package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugTransientOperationEvent;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.util.List;

public class MatchPointConfigReporter {

    private static final Logger logger = Logger.getLogger(
            decodeToString(decodeToChars("")));

    private static final String[] decodedStrings;

    static {
        decodedStrings = new String[] {
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars(""))};
    }


    /**
     * Logs the match point configurations at debug level and sends them as an agent debug event.
     */
    public static void reportMatchPoints(List<TransactionMatchPointConfig> matchPoints) {

        boolean stopLoop = AgentFlags.debugLoopFlag;
        if (logger.isDebugEnabled()) {
            logger.debug(decodedStrings[4]);

            for (TransactionMatchPointConfig reportedPoint : matchPoints) {
                logger.debug(decodedStrings[5] + reportedPoint.getEntryPointType().name());
                logger.debug(decodedStrings[1] + reportedPoint.isEnabled());
                logger.debug(decodedStrings[0] + reportedPoint.getDiscoveryConfig().isEnabled());
                logger.debug(decodedStrings[3] + reportedPoint.getCustomMatchPointDefinitionsAsArrayList().size());
                if (stopLoop) {
                    break;
                }
            }
        }

        AgentDebugTransientOperationEvent evt = new AgentDebugTransientOperationEvent(decodedStrings[2], matchPoints);
        AgentDebugEventSender.getInstance().onEvent(evt);

    }

    // Reverses the XOR string obfuscation for single-character strings.
    private static char[] decodeToChars(String inputStr) {
        char[] chars = inputStr.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    // Reverses the XOR string obfuscation with a key cycling every five characters.
    private static String decodeToString(char[] chars) {
        for (int index = 0, length = chars.length; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }
}
