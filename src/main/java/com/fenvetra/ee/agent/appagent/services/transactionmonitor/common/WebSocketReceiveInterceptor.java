package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;

/**
 * Interceptor for received WebSocket messages; it only tracks a call when the agent check passes.
 */
public class WebSocketReceiveInterceptor extends PojoEntryPointBase {

    private static final int INTERCEPTOR_ID;

    @Override
    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    private static final String INTERCEPTOR_NAME;
    private static final String INTERCEPTOR_DESCRIPTION;
    // Strings are stored XOR-encoded and decoded once at class load.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? (char) (22) : (i % 5 == 1) ? (char) (68) : (i % 5 == 2) ? (char) (67) : (i % 5 == 3) ? (char) (85) : (char) (62)));
        }
        INTERCEPTOR_DESCRIPTION = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? (char) (22) : (i % 5 == 1) ? (char) (68) : (i % 5 == 2) ? (char) (67) : (i % 5 == 3) ? (char) (85) : (char) (62)));
        }
        INTERCEPTOR_NAME = new String(chars).intern();
        INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.WebSocketReceiveInterceptor.ordinal();
    }

    @Override
    public String getName() {
        return INTERCEPTOR_NAME;
    }

    @Override
    public String getDescription() {
        return INTERCEPTOR_DESCRIPTION;
    }

    private final DiscoveryResolver contextProvider = new PojoAnnotationMatchPoint(TransactionMonitorService3.getInstance());

    @Override
    public Object onMethodBeginTracked(Object instance, String className, String methodName, Object[] params, int index) {
        // skip tracking entirely when the agent check does not pass
        if (!AgentEnabledCheck.isEnabled()) {
            return null;
        }

        return super.onMethodBeginTracked(instance, className, methodName, params, index);
    }

    @Override
    protected DiscoveryResolver getInterceptionService() {
        return contextProvider;
    }
}
