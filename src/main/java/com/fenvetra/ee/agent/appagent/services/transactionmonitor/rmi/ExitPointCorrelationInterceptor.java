package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry.Id;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class ExitPointCorrelationInterceptor extends AbstractExitPointInterceptor
{
    private static Logger log;
    private static final int interceptorId;
    private static final String interceptorName;
    private static final String interceptorDescription;

    public ExitPointCorrelationInterceptor()
    {
        super();
        this.exitPoint = new RmiExitCallIdentifier();
    }

    public Object onMethodBeginTracked(Object thiz, String className, String methodName, Object[] params, int exceptionCatchBlockIndex)
    {
        boolean traceEnabled = log.isTraceEnabled();

        if (!ConfigPropertyFlagListener.isEnabled())
        {
            if (traceEnabled)
            {
                log.trace(traceMessage);
            }

            return null;
        }

        return super.onMethodBeginTracked(thiz, className, methodName, params, exceptionCatchBlockIndex);
    }

    public void onMethodEndTracked(Object thiz, Object returnValue, String className, String methodName, Object[] params, Throwable exception,
                                   Object cookie, int exceptionCatchBlockIndex)
    {
        super.onMethodEndTracked(thiz, returnValue, className, methodName, params, exception, cookie, exceptionCatchBlockIndex);
    }

    protected ExitCallContext createExitCall(TransactionContext txContext, AbstractExitPointInterceptor ip, Object xthis, String className, String methodName, Object[] params, int exceptionCatchBlockIndex) {
        return new RmiExitCallKey(this, xthis);
    }

    public int getInterceptorId()
    {
        return interceptorId;
    }

    public String getName()
    {
        return interceptorName;
    }

    public String getDescription()
    {
        return interceptorDescription;
    }

    @Override
    protected boolean isReportingEnabled()
    {
        return true;
    }

    @Override
    protected boolean isCallInProgress(ExitCallContext exitCall)
    {
        return true;
    }

    @Override
    protected ExitCallResult createExitCallHandler(Object xthis, String className, String methodName, Object[] params, Throwable exception, Object returnValue, ExitCallRequest exitRequest, ExitCallContext exitCall)
    {
        return this.exitPoint;
    }

    @Override
    protected boolean shouldSnapshot(int exceptionCatchBlockIndex)
    {
        return true;
    }

    @Override
    protected boolean shouldReportExitCall(int exceptionCatchBlockIndex) { return false; }

    @Override
    protected void onExitCallEnd(Object xthis, String className, String methodName, Object[] params, Throwable exception, Object returnValue, TransactionContext2 txContext, int exceptionCatchBlockIndex) { }

    @Override
    protected void onSnapshotCallCompleted(ExitCallContext exitCall, Object xthis, String className, String methodName, Object[] params, Throwable exception, Object returnValue, SnapshotExitCall exitCall1)
    {
        exitCall1.setDetailString(((RmiExitCallKey) exitCall).getKey(log));
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return (exitPoint.getExitPointType());
    }

    private final RmiExitCallIdentifier exitPoint;
    private static final String traceMessage;

    private static char[] prepare(String s) {
        final char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= '\u0052';
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; i++)
            chars[i] ^= i % 5 == 0 ? '\u0053' :
                    i % 5 == 1 ? 'J' :
                    i % 5 == 2 ? '#' :
                    i % 5 == 3 ? 'O' :
                    'R';

        return (new String(chars)).intern();
    }

    static
    {
        traceMessage = decode(prepare(""));
        interceptorDescription = decode(prepare(""));
        interceptorName = decode(prepare(""));
        log = Logger.getLogger(decode(prepare("")));
        interceptorId = Id.JRMPExitPointInterceptor.ordinal();
    }
}
