package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

/**
 * Helper class which reads the agent id and name from a specific object.
 */
public class WebServiceDetailsReader implements ServiceInfoAccessor {
    private static final Logger logger;

    public static final String wrapperFieldName;
    public static final String valueFieldName;
    public static final String agentIdFieldName;
    public static final String sourceClassFieldName;
    public static final String targetClassName;
    public static final String methodName;
    public static final String holderFieldName;
    public static final String agentNameFieldName;
    private String agentId = strings[4];
    private String agentName = strings[3];
    private Object source;
    private static final String[] strings;

    public void setSource(Object source) {
        this.source = source;
    }

    public void refresh() {
        try {

            Object memberSupport = ReflectionUtil.getField(source, sourceClassFieldName);
            Class entryClass = loadClassFrom(memberSupport);
            Object mbr = ReflectionUtil.invokeMethod(memberSupport, methodName, AccessMode.DEFAULT, new Object[]{entryClass});
            Object holder = ReflectionUtil.getField(mbr, holderFieldName);

            agentName = ObjectStringConverter.asString(ReflectionUtil.getField(holder, agentNameFieldName));

            Object agentIdWrapper = ReflectionUtil.getField(holder, wrapperFieldName);
            Object atomicInteger = ReflectionUtil.getField(agentIdWrapper, valueFieldName);
            Object idObj = ReflectionUtil.getField(atomicInteger, agentIdFieldName);

            agentId = ObjectStringConverter.asString(idObj);
        } catch (Exception ex) {
            logger.warn(strings[1], ex);
        } finally {
            source = null;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(strings[2] + agentId + strings[0] + agentName + "");
        }
    }

    protected Class loadClassFrom(Object source) throws ClassNotFoundException {
        return source.getClass().getClassLoader().loadClass(targetClassName);
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getHost() {
        throw new UnsupportedOperationException();
    }

    public String getPort() {
        throw new UnsupportedOperationException();
    }

    public String getPath() {
        throw new UnsupportedOperationException();
    }

    public String getProtocol() {
        throw new UnsupportedOperationException();
    }

    static {
        String[] values = new String[5];
        holderFieldName = decode(toChars(""));
        targetClassName = decode(toChars(""));
        sourceClassFieldName = decode(toChars(""));
        agentIdFieldName = decode(toChars(""));
        methodName = decode(toChars(""));
        valueFieldName = decode(toChars(""));
        wrapperFieldName = decode(toChars(""));
        agentNameFieldName = decode(toChars(""));
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        values[3] = decode(toChars(""));
        values[4] = decode(toChars(""));
        strings = values;
        logger = Logger.getLogger(decode(toChars("")));
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '\u001e');
        }

        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 30;
            }

            chars[i] = (char) (ch ^ key);
        }

        return new String(chars).intern();
    }
}
