package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class GuidFieldAccessor {

    private static final Logger logger;
    private static final String[] readFieldNames;
    private static final String[] targetFieldNames;
    private static final String[] updateMethodNames;
    private static final Class[][] updateParamTypes;
    private static final String[] fallbackNames;
    private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    static {
        logger = Logger.getLogger(decode(prepare("")));
        readFieldNames = new String[]{decode(prepare("")), decode(prepare(""))};
        targetFieldNames = new String[]{decode(prepare("")), decode(prepare(""))};
        updateMethodNames = new String[]{decode(prepare("")), decode(prepare(""))};
        updateParamTypes = new Class[][]{GuidParamTypes.ARG_TYPES, GuidParamTypes.ALT_ARG_TYPES};
        fallbackNames = new String[]{decode(prepare("")), decode(prepare(""))};
    }

    public static String readStringField(Object logMessage, int location) {
        String string = null;
        try {
            string = GuidFieldAccessor.readField(logMessage, location);
        }
        catch (ReflectionException2 e) {
            if (!e.isExpected()) {
                logger.error(strings[5] + e.getStackTrace());
                if (AgentFlags.controlFlag == 0) return null;
            }
            logger.debug(strings[5] + e.getStackTrace());
            return null;
        }
        return string;
    }

    public static boolean writeStringField(String levelName, Object logMessage, int location) {
        try {
            GuidFieldAccessor.writeField(levelName, logMessage, location);
        }
        catch (ReflectionException2 e) {
            if (!e.isExpected()) {
                logger.error(strings[6] + e.getStackTrace());
                if (AgentFlags.controlFlag == 0) return false;
            }
            logger.debug(strings[6] + e.getStackTrace());
            return false;
        }
        return true;
    }

    public static String getAppenderKey(Object appender, int location) {
        return readStringField(appender, location);
    }

    public static boolean applyPattern(String patternName, Object appender, int location) {
        return writeStringField(patternName, appender, location);
    }

    public static String readField(Object logMessage, int location) throws ReflectionException2 {
        return (String)ReflectionUtil.callMethod(logMessage, readFieldNames[location]);
    }

    public static void writeField(String levelName, Object logMessage, int location) throws ReflectionException2 {
        int flag = AgentFlags.controlFlag;
        if (levelName != null) {
            if (location == 1) {
                Object previousGuid = null;
                Object messageGuid = null;
                Object[] args = new Object[]{levelName};
                dispatch: {
                    if (logMessage.getClass().getName().equals(strings[4])) {
                        ReflectionUtil.callMethodWithArgs(logMessage, strings[0], updateParamTypes[location], args);
                        if (flag == 0) {
                            break dispatch;
                        }
                    }
                    Object ndc = ReflectionUtil.callMethod(logMessage, strings[1]);
                    if (ndc != null) {
                        Object target = ReflectionUtil.callMethod(ndc, targetFieldNames[location]);
                        ReflectionUtil.callMethodWithArgs(target, updateMethodNames[location], updateParamTypes[location], args);
                        if (ReflectionUtil.hasMethod(ndc.getClass(), strings[3])) {
                            ReflectionUtil.callMethodWithArgs(ndc, updateMethodNames[location], updateParamTypes[location], args);
                            if (flag != 0) {
                                ReflectionUtil.callMethod(target, strings[2]);
                            }
                        } else {
                            ReflectionUtil.callMethod(target, strings[2]);
                        }
                        ReflectionUtil.callMethod(ndc, strings[2]);
                    }
                }
                if (flag == 0) return;
            }
            if (location == 0) {
                ReflectionUtil.callMethodWithArgs(ReflectionUtil.callMethod(logMessage, targetFieldNames[location]), updateMethodNames[location],
                        updateParamTypes[location], new Object[]{levelName});
            }
        }
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 4);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char c = chars[index];
            switch (index % 5) {
                case 0:
                    chars[index] = (char)(c ^ 0x5F);
                    continue;
                case 1:
                    chars[index] = (char)(c ^ 8);
                    continue;
                case 2:
                    chars[index] = (char)(c ^ 0x39);
                    continue;
                case 3:
                    chars[index] = (char)(c ^ 0x15);
                    continue;
                default:
                    chars[index] = (char)(c ^ 4);
                    continue;
            }
        }
        return new String(chars).intern();
    }
}
