package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;

public class ReflectFieldReader
{
	private static final String[] lookupNames;
	static {
        final String[] array = new String[4];
        String s = "";
        String intern = new String(decodeChars(s)).intern();
        int n = s.length();
        array[0] = intern;
        final String s2 = "";
        array[1] = new String(decodeChars(s2)).intern();
        n = s2.length();
        final String s3 = "";
        array[2] = new String(decodeChars(s3)).intern();
        n = s3.length();
        final String s4 = "";
        array[3] = new String(decodeChars(s4)).intern();
        n = s4.length();
        lookupNames = array;
    }

	// Decodes an obfuscated string constant with the class key.
	private static char[] decodeChars(final String s) {
        final char[] array = s.toCharArray();
        for (int length = array.length, i = 0; i < length; ++i) {
            final char c = array[i];
            int n = 0;
            switch (i % 5) {
                case 0: {
                    n = 18;
                    break;
                }
                case 1: {
                    n = 71;
                    break;
                }
                case 2: {
                    n = 49;
                    break;
                }
                case 3: {
                    n = 30;
                    break;
                }
                default: {
                    n = 39;
                    break;
                }
            }
            array[i] = (char)(c ^ n);
        }
        return array;
    }

	public static String getStringField(Object eventObject, String fieldName) throws ReflectionException2
	{
		Object field = getField(eventObject, fieldName);
		if (field == null) return null;
		return (String) ReflectionUtil.getFieldValue(field, lookupNames[3]);
	}

	public static int getIntField(Object eventObject, String fieldName, int defaultValue) throws ReflectionException2
	{
		Object field = getField(eventObject, fieldName);
		if (field == null) return defaultValue;
		return StringUtil.toInt((String) ReflectionUtil.getFieldValue(field, lookupNames[2]), -1);
	}

	public static boolean getBooleanField(Object eventObject, String fieldName) throws ReflectionException2
	{
		Object field = getField(eventObject, fieldName);
		if (field == null) return false;
		return StringUtil.toBoolean((String) ReflectionUtil.getFieldValue(field, lookupNames[2]), false);
	}

	public static Object getField(Object target, String fieldName) throws ReflectionException2
	{
		int lookupGuard = AgentFlags.lookupGuard;
		Object field = ReflectionUtil.invokeMethod(target, lookupNames[0], AccessMode.STRING_ARG_TYPES, new Object[]{fieldName});
		if (lookupNames[1].equals(field.getClass().getName()))
		{
			return null;
		}
		if(lookupGuard != 0) { ++AgentFlags.guardCounter; }
		return field;
	}
}
