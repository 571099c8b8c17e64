package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class SQSMessageAttributeInterceptor extends AbstractBciInterceptor {

    private static final String interceptorName = decode(prepare(""));
    private static final String interceptorDescription = decode(prepare(""));
    private static final String targetMethodName = decode(prepare(""));

    private static final String[] strings;

    static {
        strings = new String[2];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
    }

    private static final Logger log = Logger.getLogger(decode(prepare("")));

    private static final int interceptorId = FastInterceptorClassRegistry.Id.SQSRequestSingularityMessageAttributeInterceptor.ordinal();

    private static final Class[] paramTypes = new Class[] {
            String[].class
            };

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    public Object onMethodBeginTracked(Object intercepted, String className, String methodName, Object[] params, int callSequence) {

        try {
            ReflectionUtil.invokeMethod(params[0], targetMethodName, paramTypes, new Object[]{new String[]{strings[0]}});
        } catch (ReflectionException2 e) {
            if (!e.isNotFound()) {
                log.error(strings[1], e);
            }
        }
        return null;
    }

    public void onMethodEndTracked(Object intercepted, Object returnVal, String className, String methodName, Object[] params, Throwable exception, Object state, int callSequence) {
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    // Prepares an embedded string for decoding; single-character strings get an extra XOR
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
