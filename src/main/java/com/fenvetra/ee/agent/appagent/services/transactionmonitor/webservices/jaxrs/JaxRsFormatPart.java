package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ObjectPropertyResolver;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;
import com.fenvetra.ee.util.string.StringUtil;

public class JaxRsFormatPart {

    private static final String[] lookupStrings = {
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")) };

    private static final Logger log = Logger.getLogger(decode(decodeChars("")));

    private final String type;

    private final String format;

    private final Integer index;

    public JaxRsFormatPart(String type, String format, Integer index) {
        this.type = type;
        this.format = format;
        this.index = index;
    }

    public JaxRsFormatPart(String type, String format) {
        this(type, format, null);
    }

    public JaxRsFormatPart(String type) {
        this(type, null, null);
    }

    public String getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }

    public int getIndex() {
        return index;
    }

    public void appendTo(JaxrsRequestInfo requestInfo, StringBuilder buffer) {
        Object value = null;
        if (type.equals(lookupStrings[3])) {
            value =
                ObjectPropertyResolver
                    .resolve(requestInfo.getPath(), JaxRsNamingConfig.getDefaultValues());
        } else if (type.equals(lookupStrings[6])) {
            value = requestInfo.getName();
        } else if (type.equals(lookupStrings[10])) {
            value = requestInfo.getMethodName();
        } else if (type.equals(lookupStrings[9])) {
            value = requestInfo.getSignature();
        } else if (type.equals(lookupStrings[5])) {
            value = requestInfo.getDescriptor();
        } else if (type.equals(lookupStrings[4])) {
            value = requestInfo.getClassName();
        } else if (type.equals(lookupStrings[1])) {
            Object[] methodParameters = requestInfo.getValues();

            if (methodParameters == null || index >= methodParameters.length) {
                if (log.isDebugEnabled()) {
                    if (methodParameters == null) {
                       log.debug(lookupStrings[8]);
                    } else {
                        log.debug(lookupStrings[7] + index + lookupStrings[2] + StringUtil.arrayToString(methodParameters));
                    }
                }
            } else {
                value = methodParameters[index];
            }
        }

        if (value == null) {
            return;
        }

        if (!StringUtil.isEmpty(format)) {
            buffer.append(formatValue(value, format));
        } else {
            buffer.append(value);
        }
    }

    private Object formatValue(Object rawValue, String format) {
        try {
            return ReflectionUtil.invokeGetterChain(rawValue, format);
        } catch (ReflectionException2 e) {
            log.info(lookupStrings[0], e);
            return "";
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 84);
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
                    keypos = 24;
                    break;
                case 1:
                    keypos = 124;
                    break;
                case 2:
                    keypos = 31;
                    break;
                case 3:
                    keypos = 96;
                    break;
                default:
                    keypos = 84;
            }

            byteskey = chars[index];
            byteskey ^= keypos;
            chars[index] = (char) byteskey;
        }

        return (new String(chars)).intern();
    }
}
