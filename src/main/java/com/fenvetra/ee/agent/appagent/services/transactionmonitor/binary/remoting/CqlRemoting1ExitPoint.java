package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class CqlRemoting1ExitPoint extends CqlRemotingExitPoint {
    private static final int interceptorId;
    private static final String name;
    private static final String description;
    private static final Logger logger;
    private static final String[] strings;

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    protected Object getSessionTarget(Object target, Object[] args) {
        return target;
    }

    @Override
    protected Object extractTarget(Object target, Object[] args) {
        return null;
    }

    @Override
    protected Object extractArgument(Object target, Object[] args) throws ReflectionException2 {
        if (args != null && args.length >= 1) {
            return ReflectionUtil.getFieldValue(args[0], strings[1]);
        }
        return null;
    }

    @Override
    protected Object getSession(Object target) throws ReflectionException2 {
        return ReflectionUtil.invokeMethod(target, strings[0]);
    }

    static {
        String[] decoded = new String[2];
        name = decode(charsOf(""));
        description = decode(charsOf(""));
        decoded[0] = decode(charsOf(""));
        decoded[1] = decode(charsOf(""));
        strings = decoded;
        interceptorId = FastInterceptorClassRegistry.Id.Datastax1ExitPointInterceptor.ordinal();
        logger = Logger.getLogger(decode(charsOf("")));
    }

    private static char[] charsOf(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
