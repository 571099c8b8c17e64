package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointInterceptor;
import com.fenvetra.ee.agent.util.FlaggedValue;
import org.apache.log4j.Logger;

public class TransactionMonitorInterceptor extends AbstractBciInterceptor {
    
    private final TransactionMonitor transactionMonitor;
    private final PojoEntryPointInterceptor pojoCollector = new PojoEntryPointInterceptor();

    private static final int interceptorId;
    private static final String name;
    private static final String description;
    private static Logger logger;
    
    private static final String[] decodedStrings;

    static {
        name = decodeString(encodeChars(""));
        description = decodeString(encodeChars(""));
        decodedStrings = new String[] {
                decodeString(encodeChars("")),  // 0
                decodeString(encodeChars(""))   // 1
        };
        
        logger = Logger.getLogger(decodeString(encodeChars("")));
        interceptorId = FastInterceptorClassRegistry.Id.AkkaLocalActorConsumerInterceptor.ordinal();
    }

    public TransactionMonitorInterceptor() {
        transactionMonitor = TransactionMonitorRegistry.getTransactionMonitor();
    }

    public Object onMethodBeginTracked(final Object objectBeingInstrumented, final String callerClassName,
                                   final String callerMethodName, final Object[] params, final int callerId) {
        if (ScalaInstrumentationGuard.isGuardActive()) {
            return ScalaInstrumentationGuard.disabledMarker;
        }

        // Only handle a message parameter when no transaction is active yet
        if (params == null || params.length == 0 || params[0] == null || transactionMonitor.getCurrentTransaction() != null) {
            return null;
        }
        
        final String actorRefPath = ExitCallTracker.getExitCall(params[0]);
        if (actorRefPath == null) {
            return null;
        }

        logger.debug(decodedStrings[1]);
        final boolean returnBtPresent = transactionMonitor.handleIncomingCorrelation(actorRefPath);
        
        return new ActorMessageContext(FlaggedValue.of(pojoCollector.onMethodBeginTracked(objectBeingInstrumented, callerClassName, callerMethodName, params, callerId), returnBtPresent));
    }

    public void onMethodEndTracked(final Object context, final Object retVal, final String callerClassName,
                                   final String callerMethodName, final Object[] params,
                                   final Throwable exception, final Object retValFromOnMethodEnd, final int callerId) {
        if (context == ScalaInstrumentationGuard.disabledMarker) {
            return;
        }
        
        if (!(context instanceof ActorMessageContext)) {
            // No need to do anything for a failed begin
            return;
        }
        
        logger.debug(decodedStrings[0]);
        // Forward to the POJO entry point interceptor
        final ActorMessageContext requestAndContext = (ActorMessageContext) context;
        pojoCollector.onMethodEndTracked(requestAndContext.pojoContext, retVal, callerClassName, callerMethodName, params, exception, retValFromOnMethodEnd, callerId);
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

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    private static char[] encodeChars(String input) {
        char[] tmp = input.toCharArray();
        if (tmp.length == 1)
            tmp[0] = (char) (tmp[0] ^ 'x');
        return tmp;
    }

    private static String decodeString(final char[] input) {
        char[] tmp = input;

        for (int i = 0, tmpLength = tmp.length; i < tmpLength; i++) {
            switch (i % 5) {
                case 0:
                    tmp[i] = (char) (tmp[i] ^ 'C');
                    break;
                case 1:
                    tmp[i] = (char) (tmp[i] ^ 'R');
                    break;
                case 2:
                    tmp[i] = (char) (tmp[i] ^ 's');
                    break;
                case 3:
                    tmp[i] = (char) (tmp[i] ^ 'e');
                    break;
                default:
                    tmp[i] = (char) (tmp[i] ^ 'x');
            }
        }

        return new String(tmp).intern();
    }
}
