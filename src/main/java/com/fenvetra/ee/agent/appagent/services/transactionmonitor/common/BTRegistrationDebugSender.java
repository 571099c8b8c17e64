package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugBTRegistrationEvent;
import com.fenvetra.ee.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.rest.controller.request.ControllerRequest;
import com.fenvetra.ee.util.collections.CollectionHelper;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends BT registration debug events.
 */
public class BTRegistrationDebugSender
{

    private static final Logger logger;

    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    static
    {
        logger = Logger.getLogger(decodeString(toXorChars("")));
    }


    static void sendRegistration(ControllerRequest applicationModelAttributes)
    {
        sendRegistrationEvent(applicationModelAttributes, null, strings[3], null);
    }
    
    static void sendRegistrationWithDiagnostics(ControllerRequest applicationModelAttributes,
            ControllerRequest requestAttributes, List<ApplicationDiagnosticData> diagnosticData)
    {
        sendRegistrationEvent(requestAttributes, applicationModelAttributes, strings[2], diagnosticData);
    }
    
    private static void sendRegistrationEvent(ControllerRequest requestAttributes,
            ControllerRequest applicationModelAttributes, String eventTypeName, List<ApplicationDiagnosticData> diagnosticData)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(strings[1] + requestAttributes + strings[0]);
        }

        AgentDebugBTRegistrationEvent debugEvent = new AgentDebugBTRegistrationEvent(eventTypeName, requestAttributes.getAttributes());
        if (applicationModelAttributes != null)
        {
            debugEvent.setRequestPayload(applicationModelAttributes.getAttributes());
        }
        if (diagnosticData != null)
        {
            List<ApplicationDiagnosticData> diagnosticDataCopy = new ArrayList<ApplicationDiagnosticData>();
            CollectionHelper.addAll(diagnosticDataCopy, diagnosticData);
            debugEvent.setApplicationDiagnosticDatas(diagnosticDataCopy);
        }
        AgentDebugEventSender.getInstance().onEvent(debugEvent);
    }

    private static char[] toXorChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
