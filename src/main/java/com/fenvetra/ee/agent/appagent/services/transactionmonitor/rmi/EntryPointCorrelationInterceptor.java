package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry.Id;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.io.Serializable;
import java.util.Map;

public class EntryPointCorrelationInterceptor extends AbstractExitPointInterceptor {

    private static final int clientInterceptorId = Id.SpringRMIClientCorrelationInterceptor.ordinal();
    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final Logger log;
    private static final Class[] setterParamTypes;
    private static final String[] DECODER;

    public EntryPointCorrelationInterceptor () { super(); }

    static {
        String[] strings = new String[10];

        interceptorName = decode(prepare(""));
        interceptorDescription = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        DECODER = strings;

        log = Logger.getLogger(decode(prepare("")));
        setterParamTypes = new Class[]{ String.class, Serializable.class };
    }

    public boolean shouldPassReturnValueToOnMethodEnd()
    {
        return true;
    }

    public int getInterceptorId()
    {
        return clientInterceptorId;
    }

    public String getName() {
        return interceptorName;
    }
    
    public String getDescription()
    {
        return interceptorDescription;
    }

    @Override
    protected ExitCallContext createExitCall(TransactionContext txContext, AbstractExitPointInterceptor ip, Object xthis, String className, String methodName, Object[] params, int exceptionCatchBlockIndex) { return null; }

    @Override
    protected boolean isReportingEnabled() { return false; }

    @Override
    protected boolean isCallInProgress(ExitCallContext exitCall) { return false; }

    @Override
    protected ExitCallResult createExitCallHandler(Object xthis, String className, String methodName, Object[] params, Throwable exception, Object returnValue, ExitCallRequest exitRequest, ExitCallContext exitCall) { return null; }

    @Override
    protected boolean shouldSnapshot(int exceptionCatchBlockIndex) { return false;  }

    @Override
    protected boolean shouldReportExitCall(int exceptionCatchBlockIndex) { return true;  }

    @Override
    protected void onExitCallEnd(Object xthis, String className, String methodName, Object[] params, Throwable exception, Object returnValue, TransactionContext2 txContext, int exceptionCatchBlockIndex) 
    {
        try
        {
	        propagateCorrelation(returnValue, txContext != null ?
	                ExitCallCorrelator.correlationForExitCall(txContext, txContext.getCorrelationData()) :
	                ExitCallCorrelator.emptyCorrelation());
        }
        catch(ReflectionException2 e)
        {
            if(!e.isAlreadyLogged())
            {
                log.warn(DECODER[0], e);
            }
        }
    }

    @Override
    protected void onSnapshotCallCompleted(ExitCallContext exitCall, Object xthis, String className, String methodName, Object[] params, Throwable exception, Object returnValue, SnapshotExitCall exitCall1) { }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.RMI;
    }

    private void propagateCorrelation(Object thiz, String correlationString) throws ReflectionException2
    {
        // stores the correlation string in the target's map field, or through its setter when that field is null
        if (thiz == null)
        {
            if (log.isDebugEnabled())
            {
                log.debug(DECODER[7] + correlationString + DECODER[2]);
            }
        }
        else
        {
            Map correlationContext = (Map) ReflectionUtil.getFieldValue(thiz, DECODER[1], true);

            if (correlationContext == null)
            {
                ReflectionUtil.invokeMethod(thiz, DECODER[9], setterParamTypes, new Object[]{DECODER[6], correlationString});

                if (!log.isDebugEnabled())
                {
                    return;
                }

                log.debug(DECODER[8] + correlationString + DECODER[3] + DECODER[5]);

                if(!AgentFlags.flowFlag)return;
            }

            correlationContext.put(DECODER[6], correlationString);

            if (log.isDebugEnabled())
            {
                log.debug(DECODER[8] + correlationString + DECODER[3] + DECODER[4]);
            }
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= '\u0049';
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int l = chars.length;

        for (int i = 0; i < l; i++)
            chars[i] ^= i % 5 == 0 ? '\u0005' :
                    i % 5 == 1 ? '\u001d' :
                    i % 5 == 2 ? '\u0005' :
                    i % 5 == 3 ? '$' :
                    '\u0049';

        return (new String(chars)).intern();
    }
}
