package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

/**
 * Entry point for Web Services
 *
 */
public abstract class WebServiceEntryPoint extends AbstractTransactionInterceptor
{
    public static final String namePrefix;

    @Override
    public TransactionEntryPointType getEntryPointType()
    {
        return TransactionEntryPointType.WEB_SERVICE;
    }

    @Override
    protected EntryPointInfo createEntryPointInfo(TransactionContext ctx,
                                                                  Object wsSource,
                                                                  String endpointName,
                                                                  String operationName,
                                                                  Object[] objects,
                                                                  int contextId)
    {
        if (TransactionMonitorService3.getInstance().isEntryPointCaptureEnabled())
            recordEntryPointInfo(ctx, wsSource, endpointName, operationName, objects);

        return ((CachedCallDetails) ctx.get(CachedCallDetails.class)).
                setDelegate(getInterceptorFactory().create(wsSource, endpointName, operationName, objects));
    }

    protected void recordEntryPointInfo(TransactionContext ctx,
                                        Object wsSource, String endpointName,
                                        String operationName, Object[] objects)
    {
    }

    @Override
    protected void onEntryPointAttached(TransactionContext ctx,
                                        String txBackendId,
                                        EntryPointInfo entryPointInfo)
    {
        TransactionMonitorService3.getInstance().getCallRecorder().
                recordCall(txBackendId, CallType.WEB_SERVICE, namePrefix + txBackendId);
    }

    protected abstract InterceptorFactory getInterceptorFactory();

    // Decodes the obfuscated name prefix.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0 :
                    chars[i] ^= 0x7b;
                    break;
                case 1 :
                    chars[i] ^= 0x62;
                    break;
                case 2 :
                    chars[i] ^= 0x1b;
                    break;
                case 3 :
                    chars[i] ^= 0x28;
                    break;
                default :
                    chars[i] ^= 0x69;
                    break;
            }
        }
        namePrefix = new String(chars).intern();
    }
}
