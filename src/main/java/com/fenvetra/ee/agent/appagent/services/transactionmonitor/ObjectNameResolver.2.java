package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectNameResolver extends TransactionNameResolver {
    private static final Logger log;
    private static final String unknownName;
    private static final String[] messageParts;
    private static int firstClassNameHash;
    private static int secondClassNameHash;
    private static Map<String, String> nameCache;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '8');
            return chars;
        }
        return chars;
    }

    // Decodes an encoded string constant with a rotating XOR key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '\u0018');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '\u001d');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '8');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ ']');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '8');
                    break;
            }
        }
        return new String(chars).intern();
    }

    @Override
    public String resolveName(final TransactionContext transactionContext, final Map<String, String> map) {
        final MethodExecutionEnvironment environment = ((MethodInvocationContext)transactionContext).getExecutionEnvironment();
        final int hashCode = environment.getInvokedObject().getClass().getName().hashCode();
        // Only two known invoked classes are named from the first parameter's fields.
        if (hashCode != ObjectNameResolver.firstClassNameHash && hashCode != ObjectNameResolver.secondClassNameHash) {
            final String string = super.resolveName(transactionContext, map) + "" + environment.getMethodName();
            if (ObjectNameResolver.log.isDebugEnabled()) {
                ObjectNameResolver.log.debug(ObjectNameResolver.messageParts[0] + string);
            }
            return string;
        }
        final Object paramValue = environment.getParamValues()[0];
        try {
            final String s = (String)ReflectionUtil.getValueByPath(paramValue, new String[] { ObjectNameResolver.messageParts[1], ObjectNameResolver.messageParts[5] });
            String s2 = ObjectNameResolver.nameCache.get(s);
            if (s2 == null) {
                s2 = (String)ReflectionUtil.getValueByPath(paramValue, new String[] { ObjectNameResolver.messageParts[1], ObjectNameResolver.messageParts[7] });
                ObjectNameResolver.nameCache.put(s, s2);
            }
            final String s3 = (String)ReflectionUtil.getValueByPath(paramValue, new String[] { ObjectNameResolver.messageParts[3], ObjectNameResolver.messageParts[5] });
            final StringBuilder append = new StringBuilder(s2).append("").append(s3);
            if (ObjectNameResolver.log.isDebugEnabled()) {
                ObjectNameResolver.log.debug(ObjectNameResolver.messageParts[6] + append + "");
            }
            return append.toString();
        }
        catch (ReflectionException2 reflectionException2) {
            if (!reflectionException2.isExpected()) {
                ObjectNameResolver.log.warn(ObjectNameResolver.messageParts[2] + environment + ObjectNameResolver.messageParts[4] + paramValue, reflectionException2);
            }
            return ObjectNameResolver.unknownName;
        }
    }

     static {
        unknownName = decodeString(toXorChars(""));
        messageParts = new String[8];
        ObjectNameResolver.messageParts[0] = decodeString(toXorChars(""));
        ObjectNameResolver.messageParts[1] = decodeString(toXorChars(""));
        ObjectNameResolver.messageParts[2] = decodeString(toXorChars(""));
        ObjectNameResolver.messageParts[3] = decodeString(toXorChars(""));
        ObjectNameResolver.messageParts[4] = decodeString(toXorChars(""));
        ObjectNameResolver.messageParts[5] = decodeString(toXorChars(""));
        ObjectNameResolver.messageParts[6] = decodeString(toXorChars(""));
        ObjectNameResolver.messageParts[7] = decodeString(toXorChars(""));
        log = Logger.getLogger(decodeString(toXorChars("")));
        ObjectNameResolver.firstClassNameHash = decodeString(toXorChars("")).hashCode();
        ObjectNameResolver.secondClassNameHash = decodeString(toXorChars("")).hashCode();
        ObjectNameResolver.nameCache = new ConcurrentHashMap<>(128);
    }
}
