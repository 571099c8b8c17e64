package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

public class CharArrayDecoder {
    private static final String[] strings;

    // reads the string's backing character array by reflection
    static char[] reflectToChars(String value) throws ReflectionException2 {
        return (char[])ReflectionUtil.getFieldValue((Object)value, strings[0]);
    }

    static char[] toCharsSafe(String value) {
        try {
            return CharArrayDecoder.reflectToChars(value);
        } catch (Throwable throwable) {
            SqlStatementClassifier.logger.debug(strings[1], throwable);
            return value.toCharArray();
        }
    }

    static {
        String[] stringArray = new String[2];
        stringArray[0] = CharArrayDecoder.decode(CharArrayDecoder.stringToChars(""));
        stringArray[1] = CharArrayDecoder.decode(CharArrayDecoder.stringToChars(""));
        strings = stringArray;
    }

    private static char[] stringToChars(String value) {
        char[] chars = value.toCharArray();
        return chars;
    }

    // XOR-decodes an encoded string constant with a five-character repeating key
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            char ch = chars[i];
            int position = i % 5;
            char key = switch (position) {
                case 0 -> '%';
                case 1 -> '@';
                case 2 -> 'E';
                case 3 -> '\u001f';
                default -> '\u0011';
            };
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
