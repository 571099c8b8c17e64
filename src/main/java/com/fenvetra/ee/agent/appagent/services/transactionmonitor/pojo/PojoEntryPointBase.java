package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public abstract class PojoEntryPointBase extends AbstractTransactionInterceptor
{
    private static final Logger logger;

    static {
        char[] loggerChars = "".toCharArray();
        int loggerLength = loggerChars.length;
        for (int pos = 0; loggerLength > pos; pos++) {
            char[] target = loggerChars;
            int index = pos;
            char current = target[index];
            int key;
            switch (pos % 5) {
            case 0:
                key = 61;
                break;
            case 1:
                key = 107;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 75;
                break;
            default:
                key = 4;
                break;
            }
            target[index] = (char)((char)key ^ current);
        }
        String loggerName = new String(loggerChars).intern();
        logger = Logger.getLogger(loggerName);
    }
    
    public PojoEntryPointBase()
    {
        
    }

    @Override
    public EntryPointInfo createEntryPoint(TransactionContext txCtx, 
                Object instance, String className,
                String methodName, Object[] args, boolean isThread,
                int key)
    {
        return createEntryPointInfo(txCtx, instance, className, methodName, args, key);
    }

    @Override
    protected EntryPointInfo createEntryPointInfo(TransactionContext txCtx,
                Object instance,
                String className, String methodName, Object[] args, int key)
    {
        MethodInvocationContext invocationContext = txCtx
                            .obtain(MethodInvocationContext.class);
        
        return invocationContext.createTransactionContext(instance,
                    className,
                    methodName,
                    args);
    }

    @Override
    protected void onEntryPointAttached(TransactionContext txCtx, String uniqueId,
                EntryPointInfo txInfo)
    {
        TransactionState state = txCtx.getTransactionState();
        
        SnapshotAttributeWriter.writeAttribute(txCtx, logger, state);
    }

    @Override
    protected boolean matchesCall(Object instance, String methodName,
                String className, Object[] args)
    {
        TransactionContext txCtx = TransactionMonitorService3
                    .getInstance().getTransactionContext();
        if (txCtx.getCurrentSnapshot() == null && txCtx.getCurrentRequest() == null)
            return false;
        return true;
    }

    @Override
    public TransactionEntryPointType getEntryPointType()
    {
        return TransactionEntryPointType.POJO;
    }

    @Override
    public int getPriority()
    {
        return 9900;
    }
}
