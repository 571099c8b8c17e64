package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class ReflectionAccessor {
    private static final Logger logger;
    private static final String[] labels;

    static {
         labels = new String[] {
                 decodeString(decodeChars("")),
                 decodeString(decodeChars("")),
                 decodeString(decodeChars("")),
                 decodeString(decodeChars("")),
                 decodeString(decodeChars("")),
                 decodeString(decodeChars("")),
                 decodeString(decodeChars("")),
                 decodeString(decodeChars("")),
                 decodeString(decodeChars("")),
                 decodeString(decodeChars(""))
         };
        logger =  Logger
                .getLogger(decodeString(decodeChars("")));
    }

    public static boolean isEnabled(Object obj) {
        try {
            return ((Boolean) ReflectionUtil.getFieldValue(obj,
                             labels[0])).booleanValue();
            }
            catch (ReflectionException2 e) {
               logger.error(labels[1] + obj, e);
        }
        return false;
        }

     public static void setFlagAndTime(Object fieldObject, boolean enabled, long time) {
         int counter = AgentFlags.accessCounter;
         try {
             ReflectionUtil.invokeOnClass(
                     fieldObject.getClass(), fieldObject,
                    labels[5],
                    new Class[] { Boolean.TYPE, Long.TYPE },
                    new Object[] { Boolean.valueOf(enabled), Long.valueOf(time) });
             } catch (ReflectionException2 e) {
            logger.error(new StringBuilder().append(labels[4]).append(fieldObject).toString(),
                    e);
            }
         if (AgentFlags.passCounter != 0) {
             counter++;
             AgentFlags.accessCounter = counter;
         }
     }

     public static String getStringValue(Object referrer)
      {
         try {
            return (String)ReflectionUtil.getFieldValue(
                    referrer,
                    labels[6]);
         }
         catch (ReflectionException2 e) {
            logger.error(labels[7] + referrer,
                    e);
            }
        return null;
         }

     public static boolean isActive(Object fieldObject) {
         try {
             return ((Boolean) ReflectionUtil.getFieldValue(fieldObject,
                             labels[2])).booleanValue();
             }
            catch (ReflectionException2 e) {
            logger.error(labels[3]+ fieldObject, e);
         }
         return false;
         }

     public static int getIntValue(Object fieldObject) {
         try {
             return ((Integer) ReflectionUtil.getFieldValue(fieldObject,
                             labels[9])).intValue();
             }
            catch (ReflectionException2 e) {
            logger.error(labels[8]+ fieldObject, e);
         }
         return 0;
         }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^=  'd';
        }
        return chars;
    }

    // XOR-unmasks with a repeating five-character key
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:  chars[i] ^=  ' '; break;
                case 1:  chars[i] ^=   '\020'; break;
                case 2:  chars[i] ^=  ')'; break;
                case 3:  chars[i] ^=  '*'; break;
                default: chars[i] ^=  'd';
            }
        }
        return new String(chars).intern();
    }
}
