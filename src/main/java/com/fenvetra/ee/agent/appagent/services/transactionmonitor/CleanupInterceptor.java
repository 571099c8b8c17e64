package com.fenvetra.ee.agent.appagent.services.transactionmonitor;


import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CleanupInterceptor extends AbstractBciInterceptor {
    private static final Logger logger;
    private static final int interceptorId;
    private static final String name;
    private static final String description;
    private static boolean enabled;

    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] args, int ordinal) {
        return null;
    }

    public void onMethodEndTracked(Object invokedObject, Object returnValue, String className, String methodName, Object[] args, Throwable t, Object state, int ordinal) {
        if (enabled) {
            TransactionMonitor.getInstance().cleanup(logger, Level.WARN);
        }
    }

    static void setEnabled(boolean enabled) {
        CleanupInterceptor.enabled = enabled;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    static {
        name = decode("");
        description = decode("");
        logger = Logger.getLogger(name);
        interceptorId = FastInterceptorClassRegistry.Id.CleanupInterceptor.ordinal();
        enabled = true;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(String text) {
        char[] str = text.toCharArray();
        int length = str.length;
        char[] s = str;
        for (int i = 0; i < length; ++i) {
            char t = s[i];
            switch (i % 5) {
                case 0:
                    t ^= 119;
                    break;
                case 1:
                    t ^= 126;
                    break;
                case 2:
                    t ^= 83;
                    break;
                case 3:
                    t ^= 46;
                    break;
                default:
                    t ^= 105;
                    break;
            }
            s[i] = t;
        }
        return new String(s).intern();
    }
}
