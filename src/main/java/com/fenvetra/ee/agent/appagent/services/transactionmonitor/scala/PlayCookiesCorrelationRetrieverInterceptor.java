package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ReflectionHelper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorLocator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.util.ControlFlowFlags;
import org.apache.log4j.Logger;

import java.util.Map;

public class PlayCookiesCorrelationRetrieverInterceptor extends AbstractBciInterceptor {
    private static final Logger logger;
    private final TransactionMonitor transactionMonitor = TransactionMonitorLocator.getTransactionMonitor();
    private static final String interceptorDescription;
    private static final String interceptorName;
    private static final String expectedMethodName;
    private static final int interceptorId;

    static {
        expectedMethodName = decode(prepare(""));
        interceptorDescription = decode(prepare(""));
        interceptorName = decode(prepare(""));
        logger = Logger.getLogger(decode(prepare("")));
        interceptorId = FastInterceptorClassRegistry.Id.PlayCookiesCorrelationRetrieverInterceptor.ordinal();
    }


    public PlayCookiesCorrelationRetrieverInterceptor() {
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public Object onMethodBeginTracked(Object instrumentedObject, String instrumentedClass, String instrumentedMethod, Object[] params, int instrumentedTransactionId) {


        int trackExit = ControlFlowFlags.mode;
        Object transactionHeaders;
        if (expectedMethodName.equals(instrumentedMethod)) {
            transactionHeaders = params[0];
        } else {
            transactionHeaders = params[1];
        }

        Object reflectedRequest = ReflectionHelper.findReflectedRef(logger, transactionHeaders);
        if (reflectedRequest != null) {
            Object cookiesCorrelationInfo = this.transactionMonitor.extractCookiesCorrelation(reflectedRequest);
            if (cookiesCorrelationInfo != null) {
                InterceptorOptions options = new InterceptorOptions((Map) cookiesCorrelationInfo);
                TransactionContext transactionManager = this.transactionMonitor.getTransactionRegistry().getCurrentTransaction();
                if (transactionManager != null) {
                    transactionManager.applyCorrelation(options);
                }
            }
        }
        if (trackExit != 0) {
            ControlFlowFlags.counter++;
        }
        return null;
    }

    public void onMethodEndTracked(Object o, Object o1, String s, String s1, Object[] objects, Throwable throwable, Object o2, int i) {

    }

    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    // Flips the first character of a single-character constant before decoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-byte key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
