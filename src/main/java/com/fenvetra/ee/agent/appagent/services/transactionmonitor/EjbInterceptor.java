package com.fenvetra.ee.agent.appagent.services.transactionmonitor;


import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EjbEntryPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiRequestTracker;
import com.fenvetra.ee.controller.api.constants.CallType;

public final class EjbInterceptor extends AbstractEntryPointInterceptor {
    private static final String strings = decode("");
    private static final String name = decode("");
    private static final String description = decode("");
    private static final int interceptorId = FastInterceptorClassRegistry.Id.EJBInterceptor.ordinal();

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected EjbEntryPointInterceptor createEntryPointInfo(TransactionContext transactionContext, Object invokedObject,
                                      String className, String methodName, Object[] args, int flags) {
        return ((EjbEntryPointInterceptor) transactionContext.getInterceptor(EjbEntryPointInterceptor.class)).
                create(invokedObject, className, methodName, args);
    }

    @Override
    protected boolean isMatchingCall(Object invokedObject, String className, String methodName,
                                     Object[] args) {

        return RmiRequestTracker.getInstance().getCurrentRequest() != null;
    }

    @Override
    protected void onEntryPointAttached(TransactionContext transactionContext, String transactionName, EntryPointInfo entryPointInterceptor) {
        Object invokedObject = ((EjbEntryPointInterceptor) entryPointInterceptor).getInvocation().getInvokedObject();
        if (invokedObject != null) {
            String interfaceName = EjbInterfaceResolver.getInterfaceName(invokedObject);
            TransactionMonitor.getInstance().getCallRecorder().recordCall(transactionName, CallType.EJB, strings + interfaceName);
            return;
        }

        TransactionMonitor.getInstance().getCallRecorder().recordCall(transactionName, CallType.EJB, transactionName);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(String text) {
        char[] s = text.toCharArray();
        int length = s.length;
        for (int i = 0; i < length; ++i) {
            char t = s[i];
            switch (i % 5) {
                case 0:
                    t ^= 37;
                    break;
                case 1:
                    t ^= 102;
                    break;
                case 2:
                    t ^= 82;
                    break;
                case 3:
                    t ^= 43;
                    break;
                default:
                    t ^= 82;
                    break;
            }
            s[i] = t;
        }
        return new String(s).intern();
    }
}
