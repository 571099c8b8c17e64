package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class ServiceNameInterceptor extends AbstractBciInterceptor {
    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final Logger logger;
    private static final int interceptorId;
    private static final String[] strings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};

    public Object onMethodBeginTracked(Object invokedObj, String callerClass, String invokedMethodName, Object[] params, int lockIndex) {
        TransactionContext2 lifecycle = TransactionMonitorService3.getInstance().getCurrentContext();
        if (lifecycle != null) {
            String name = extractLabel(params[0]);
            lifecycle.setServiceName(name);
            if (logger.isDebugEnabled()) {
                logger.debug(strings[3] + name);
            }
        }
        return null;
    }

    String extractLabel(Object object) {
        try {
            Object service = ReflectionUtil.getValue(object, strings[1]);
            if (service == null) {
                return "";
            }
            Object ns = ReflectionUtil.getValue(service, strings[2]);
            return ns.toString();
        } catch (ReflectionException2 e) {
            if (!e.isSilent()) {
                logger.warn(strings[0], e);
            }
        }
        return "";
    }

    public void onMethodEndTracked(Object invokedObj, Object returnValue, String callerClass, String invokedMethodName, Object[] params, Throwable thrown, Object beginDetails, int lockIndex) {
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }

    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            int index = 0;
            chars[index] = (char) (chars[index] ^ 54);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-key cycle
    private static String decodeString(char[] arr) {
        int len = arr.length;
        char[] work = arr;
        for (int i = 0; i < (len); i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 54;
            }
            work[i] = ((char) (work[i] ^ key));
        }
        return new String(work).intern();
    }

    static {
        interceptorName = decodeString(encodeChars(""));
        interceptorDescription = decodeString(encodeChars(""));
        logger = Logger.getLogger(decodeString(encodeChars("")));
        interceptorId = FastInterceptorClassRegistry.Id.GlueJavaToSOAPCallInterceptor.ordinal();
    }
}
