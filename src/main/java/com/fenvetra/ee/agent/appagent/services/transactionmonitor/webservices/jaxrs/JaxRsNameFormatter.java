package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import org.apache.log4j.Logger;
import com.fenvetra.ee.util.string.StringUtil;

import java.util.List;
import java.util.Map;

public class JaxRsNameFormatter implements CorrelationValueExtractor {

    private static final String[] lookupStrings = {
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")) };

    private static final Logger log = Logger.getLogger(decode(decodeChars("")));

    public String extractValue(TransactionContext context, Map<String, String> correlationPropertyMap) {
        return format(context, correlationPropertyMap);
    }

    public String format(TransactionContext context, Map<String, String> correlationPropertyMap) {
        if (context instanceof JaxrsRequestInfo) {
            JaxrsRequestInfo requestInfo = (JaxrsRequestInfo) context;
            if (log.isDebugEnabled()) {
                log.debug(lookupStrings[1] + requestInfo.toString());
                log.debug(lookupStrings[2] + StringUtil.arrayToString(JaxRsNamingConfig.getParts().toArray()));
            }
            StringBuilder buffer = new StringBuilder();
            List<JaxRsFormatPart> parts = JaxRsNamingConfig.getParts();
            for (int i = 0; i < parts.size(); i++) {
                JaxRsFormatPart part = parts.get(i);

                part.appendTo(requestInfo, buffer);
            }

            int jmxDelimPos;
            while ((jmxDelimPos = buffer.indexOf(lookupStrings[3])) != -1) {
                buffer.deleteCharAt(jmxDelimPos);
            }

            return buffer.toString();
        }
        log.info(lookupStrings[0]);
        return null;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 113);
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int byteskey;
        int keypos;
        int length;
        int index;
        for (index = 0; index < (length = chars.length); ++index) {
            switch (index % 5) {
                case 0:
                    keypos = 32;
                    break;
                case 1:
                    keypos = 8;
                    break;
                case 2:
                    keypos = 9;
                    break;
                case 3:
                    keypos = 78;
                    break;
                default:
                    keypos = 113;
            }

            byteskey = chars[index];
            byteskey ^= keypos;
            chars[index] = (char) byteskey;
        }

        return (new String(chars)).intern();
    }
}
