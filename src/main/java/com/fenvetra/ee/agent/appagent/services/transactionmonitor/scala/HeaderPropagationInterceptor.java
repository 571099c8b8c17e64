package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import org.apache.log4j.Logger;

public class HeaderPropagationInterceptor
        extends AbstractBciInterceptor {
    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final int interceptorId;
    private static Logger log;
    private static final String logPrefix;

    static {
        logPrefix = HeaderPropagationInterceptor.decodeString(HeaderPropagationInterceptor.xorChars(""));
        interceptorDescription = HeaderPropagationInterceptor.decodeString(HeaderPropagationInterceptor.xorChars(""));
        interceptorName = HeaderPropagationInterceptor.decodeString(HeaderPropagationInterceptor.xorChars(""));
        interceptorId = FastInterceptorClassRegistry.Id.Akka220HeaderPropagationInterceptor.ordinal();
        log = Logger.getLogger(HeaderPropagationInterceptor.decodeString(HeaderPropagationInterceptor.xorChars("")));
    }

    @Override
    public Object onMethodBeginTracked(Object excObj, String className, String methodName, Object[] args, int slotIdx) {
        if (log.isDebugEnabled()) {
            log.debug(logPrefix + args[0]);
        }
        ExitCallTracker.stashExitCall(args[0]);
        return null;
    }

    @Override
    public void onMethodEndTracked(Object excObj, Object retVal, String className, String methodName, Object[] args, Throwable thrown, Object tag, int slotIdx) {
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    private static char[] xorChars(String string) {
        char[] array = string.toCharArray();
        if (array.length == 1) {
            array[0] = (char)(array[0] ^ 121);
        }
        return array;
    }

    private static String decodeString(char[] array) {
        char[] deobfuscatedChars;
        int n;
        int n2 = array.length;
        int n3 = 0;
        while (n2 > n3) {
            n = n3;
            deobfuscatedChars = array;
            deobfuscatedChars[n] = (char)(deobfuscatedChars[n] ^ (n3 % 5 != 0 ? (n3 % 5 != 1 ? (n3 % 5 != 2 ? (n3 % 5 != 3 ? 121 : 74) : 36) : 66) : 38));
            ++n3;
            n2 = array.length;
        }
        return new String(array).intern();
    }
}
