package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class ReflectedServiceEndpoint extends ExitCallContext {

    private String displayName;
    private String category;
    private String pattern;
    private int port;

    private static final List<String> stringFieldNames = new ArrayList<String>();
    private static final List<String> intFieldNames = new ArrayList<String>();

    private static Logger log = Logger.getLogger(decodeXor(toXorChars("")));

    static {
        stringFieldNames.add(decodeXor(toXorChars("")));
        stringFieldNames.add(decodeXor(toXorChars("")));
        intFieldNames.add(decodeXor(toXorChars("")));
        intFieldNames.add(decodeXor(toXorChars("")));
    }

    private static final String[] strings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
    };

    private ReflectedServiceEndpoint(AbstractExitPointInterceptor exitPoint, String displayName, String category,
                                     String pattern, int port) {
        super(exitPoint);
        this.displayName = displayName;
        this.category = category;
        this.pattern = pattern;
        this.port = port;
    }

    public static ReflectedServiceEndpoint create(AbstractExitPointInterceptor exitPoint, Object caller) {

        try{
            Object category = ReflectionUtil.getFieldValue(caller, strings[2]);
            String categoryStr = category.toString();

            Object endpoint = ReflectionUtil.getFieldValue(category, strings[3]);
            String endpointStr = endpoint.toString();

            String pattern = readStringField(endpoint);
            int port = readIntField(endpoint);

            return new ReflectedServiceEndpoint(exitPoint, endpointStr, categoryStr, pattern, port);
        } catch(ReflectionException e) {
            if (!e.isSuppressed()) {
                log.error(strings[0], e);
            }
        } catch(Exception e) {
            log.error(strings[1], e);
        }

        return null;
    }

    private static String readStringField(Object endpoint) throws ReflectionException {
        return (String)ReflectionUtil.getFirstFieldValue(endpoint, stringFieldNames);
    }

    private static int readIntField(Object endpoint) throws ReflectionException {
        return (Integer)ReflectionUtil.getFirstFieldValue(endpoint, intFieldNames);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPattern() {
        return pattern;
    }

    public int getPort() {
        return port;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return strings[4] + super.toString() + "";
    }

    // Decodes an obfuscated string literal.
    private static String decodeXor(char[] chars) {
        for (int i = 0, mask; i < chars.length; ++i) {
            switch (i % 5) {
                default:
                case 4:
                    mask = 7;
                    break;
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 7;
        }

        return chars;
    }
}
