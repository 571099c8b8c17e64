package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletInterceptor;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class SprayEntryPointInterceptor extends ServletInterceptor {
    private static final Logger logger40;
    private static final String propertyKey;
    private static final String interceptorName;
    private static final int interceptorId9;
    private static final String interceptorDescription;
    private final TransactionContext3 transactionMonitor = TransactionMonitorService3.getTransactionMonitor();
    private final SpanSourceImpl spanSource = new SpanSourceImpl(this.transactionMonitor);

    static {
        propertyKey = SprayEntryPointInterceptor.decodeString(SprayEntryPointInterceptor.decodeChars(""));
        interceptorDescription = SprayEntryPointInterceptor.decodeString(SprayEntryPointInterceptor.decodeChars(""));
        interceptorName = SprayEntryPointInterceptor.decodeString(SprayEntryPointInterceptor.decodeChars(""));
        logger40 = Logger.getLogger(SprayEntryPointInterceptor.decodeString(SprayEntryPointInterceptor
                .decodeChars("")));
        interceptorId9 = FastInterceptorClassRegistry.Id.SprayEntryPointInterceptor.ordinal();
    }

    @Override
    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo createEntryPoint(TransactionContext transactionCtxt, Object object, String fullClassName, String methodName, Object[] params, boolean flag, int callFlags) {
        return this.createEntryPointInfo(transactionCtxt, object, fullClassName, methodName, params, callFlags);
    }

    @Override
    protected com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo createEntryPointInfo(TransactionContext transactionCtxt, Object object, String fullClassName, String methodName, Object[] params, int callFlags) {
        RequestTargetInfo requestInfo = (RequestTargetInfo) transactionCtxt.obtain(RequestTargetInfo.class);
        Object request = RequestReflectionHelper.extractRequest(logger40, params);
        requestInfo.init(request, object, fullClassName);
        return requestInfo;
    }

    @Override
    protected boolean matchesCall(Object object, String fullClassName, String methodName, Object[] params) {
        Object httpRequest = RequestReflectionHelper.extractRequest(logger40, params);
        return !StringUtil.isEmpty(RequestReflectionHelper.getRequestPath(logger40, httpRequest));
    }

    @Override
    protected void onEntryPointAttached(TransactionContext transactionCtxt, String fullClassName, com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo baseTxCtxt) {
        RequestTargetInfo requestTargetInfo = (RequestTargetInfo) baseTxCtxt;
        ((java.util.Map) transactionCtxt.getProperties()).put(propertyKey, requestTargetInfo.getRequestPath());
    }

    @Override
    protected DiscoveryResolver getInterceptionService() {
        return this.spanSource;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId9;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    // Single-character constants carry an extra mask on their only character
    private static char[] decodeChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            arrc[0] = (char) (arrc[0] ^ 67);
        }
        return arrc;
    }

    // Removes the rotating five-key XOR mask from a string constant
    private static String decodeString(char[] arrc) {
        int n = arrc.length;
        int n2 = 0;
        char[] arrc2 = arrc;
        while (n2 < (n = n) + 0) {
            int n3 = n2 + 0;
            arrc2[n3] = (char) (arrc2[n3] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 67 : 25) : 100) : 123) : 17));
            n2 = n2 + 1;
        }
        return new String(arrc2).intern();
    }
}
