package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

public class TransactionMonitorInterceptor extends PojoEntryPointBase  {

    private static final Logger logger10 = Logger.getLogger(decodeString(decodeChars(""))) ;

    public static final String interceptorName = decodeString(decodeChars(""));
    public static final String interceptorDescription = decodeString(decodeChars(""));

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.getTransactionMonitorInterceptorId();
    }

    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    private static final String[] messages = {
            decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
    };

    @Override
    public Object onMethodBeginTracked(Object invokedObject, String invokedClass, String invokedMethod, Object[] params, int id) {
        if (CustomActivityInvoker.isInternalThread()) {
            return null;
        }

        final boolean debugLog = logger10.isDebugEnabled();

        InterceptorOptions invoker = CustomActivityInvoker.findInterceptorAt(id);
        if(CustomActivityInvoker.passesActivityFilters(invoker.getFilters(), invokedObject, invokedClass, invokedMethod, params, null, null)){
            if(!invoker.isOnMethodEnd()) {
                if (matchAndStart(invokedObject, invokedClass, invokedMethod, params, null, null, id, invoker)) {
                    return Boolean.TRUE;

                }
            }
        } else {
            if(debugLog) {logger10.debug(messages[2]);}
            return null;
        }
        return null;
    }

    private boolean matchAndStart(Object invokedObject, String invokedClass, String invokedMethod, Object[] params, Throwable thrown, Object endReturn, int id, InterceptorOptions options) {
        final boolean debugLog = logger10.isDebugEnabled();

        TransactionState currentTx = TransactionMonitorService3.getInstance().getCurrentState();

        if (currentTx != null && !isRequestUnbound(currentTx, id)) {
            // current state has the wrong affinity for this interceptor

            ((RequestContextImpl) currentTx).purge(CurrentRequestContext.PurgeReason.invalidAffinity); // purge erroneous state
            currentTx = null;
            TransactionMonitorService3.getInstance().getContextStore().clear();
        }

        if (currentTx != null) {
            Object returnVal = CustomActivityInvoker.invokeWithTracing(options, invokedObject, invokedClass, invokedMethod, params, thrown, endReturn, logger10);

            if(debugLog) logger10.debug(messages[1] + returnVal);

            if(null != returnVal && !CustomActivityInvoker.matchesStringMarker((String)returnVal, logger10)){
                if(getMatcher().matches((String) returnVal)) {

                    attachCallStackSnapshot();
                    return true;
                }
            }

            if (AgentFlags.branchCounter == 0) {
                return false;
            }
        }

        logger10.error(messages[0]);
        return false;
    }

    private CorrelationHeaderMatcher getMatcher() {
        return CorrelationHeaderMatcher.INSTANCE;
    }

    private void attachCallStackSnapshot() {
        TransactionContext2 tc = TransactionMonitorService3.getInstance().getContextStore().getCurrentContext();
        if(tc != null) {
            tc.getTransactionDetails().setEntryPoint(this);
            TransactionMonitorService3.getInstance().startCallGraph(tc, RootNodeDescriptor.DEFAULT_ROOT);
        }
    }

    @Override
    public void onMethodEndTracked(Object exitCall, Object invokedObject, String invokedClass, String invokedMethod, Object[] params, Throwable thrown, Object endReturn, int id) {
        if (null != exitCall) {
            // already matched at method begin
            return;
        }
        if (CustomActivityInvoker.isInternalThread()) {
            return;
        }

        final boolean debugLog = logger10.isDebugEnabled();

        InterceptorOptions invoker = CustomActivityInvoker.findInterceptorAt(id);
        if(CustomActivityInvoker.passesActivityFilters(invoker.getFilters(), invokedObject, invokedClass, invokedMethod, params, thrown, endReturn)){
             if(invoker.isOnMethodEnd()) {
                 matchAndStart(invokedObject, invokedClass, invokedMethod, params, thrown, endReturn, id, invoker);
             }
        } else {
            if(debugLog) {logger10.debug(messages[2]);}
            return;
        }
    }

    private static char[] decodeChars(String str) {
        char[] cArr = str.toCharArray();
        if(cArr.length==1){
            cArr[0] ^=0xd;
        }
        return cArr;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] cArr) {
        int magic_length = cArr.length;
        for (int i=0; magic_length>i; i++)  {
            char c = cArr[i];
            int x ;
            switch(i%5){
                case 0:
                    x= 0x5d;
                    break;
                case 1:
                    x= 0x3c;
                    break;
                case 2:
                    x= 0x1a;
                    break;
                case 3:
                    x= 0x49;
                    break;
                default:
                    x= 0xd;
                    break;
            }
            cArr[i] = (char)(c ^ x);
        }
        return (new String(cArr)).intern();
    }
}
