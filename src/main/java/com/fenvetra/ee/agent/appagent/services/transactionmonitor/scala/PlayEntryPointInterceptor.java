package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.HttpRequestParams;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ReflectiveRequestDataProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.RequestDataHolder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpTransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletInterceptor;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Arrays;
import java.util.Map;

public class PlayEntryPointInterceptor extends ServletInterceptor {
    private static final String[] strings;
    private static final Logger logger39;
    private static final String interceptorName;
    private static final int interceptorId8;
    private static final String interceptorDescription;
    private final TransactionMonitor transactionMonitor = TransactionMonitorService3.getTransactionMonitor();
    private final FeatureFlagConfig requestGate = FeatureFlagConfig.getInstance();

    static {
        String[] arrstring = new String[]{"", "", "", "", ""};
        interceptorName = PlayEntryPointInterceptor.decodeString(PlayEntryPointInterceptor
                .decodeChars(""));
        interceptorDescription = PlayEntryPointInterceptor.decodeString(PlayEntryPointInterceptor
                .decodeChars(""));
        arrstring[0] = PlayEntryPointInterceptor.decodeString(PlayEntryPointInterceptor.decodeChars(""));
        arrstring[1] = PlayEntryPointInterceptor.decodeString(PlayEntryPointInterceptor.decodeChars(""));
        arrstring[2] = PlayEntryPointInterceptor.decodeString(PlayEntryPointInterceptor.decodeChars(""));
        arrstring[3] = PlayEntryPointInterceptor.decodeString(PlayEntryPointInterceptor.decodeChars(""));
        arrstring[4] = PlayEntryPointInterceptor.decodeString(PlayEntryPointInterceptor.decodeChars(""));
        strings = arrstring;
        logger39 = Logger.getLogger(PlayEntryPointInterceptor.decodeString(PlayEntryPointInterceptor.decodeChars("")));
        interceptorId8 = FastInterceptorClassRegistry.Id.PlayEntryPointInterceptor.ordinal();
    }

    @Override
    public Object onMethodBeginTracked(Object object, String fullClassName, String methodName, Object[] params, int callFlags) {
        logger39.debug(strings[1]);
        if (!requestGate.isEnabled()) {
            logger39.debug(strings[0]);
            return null;
        }
        return super.onMethodBeginTracked(object, fullClassName, methodName, params, callFlags);
    }

    @Override
    public void onMethodEndTracked(Object object, Object returnValue, String fullClassName, String methodName, Object[] params, Throwable thrown, Object state, int callFlags) {
        logger39.debug(strings[3]);
        HttpTransactionContext.clear();
        if (object == null) {
            return;
        }
        super.onMethodEndTracked(object, returnValue, fullClassName, methodName, params, thrown, state, callFlags);
        RequestDataHolder.getInstance().clearRequestMap();
    }

    @Override
    protected com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo createEntryPointInfo(TransactionContext transactionCtxt, Object object, String fullClassName, String methodName, Object[] params, int callFlags) {
        Object request = this.extractRequestArg(params);
        if (request == null) {
            return null;
        }
        HttpRequestParams httpRequestParams = (HttpRequestParams) transactionCtxt.obtain(HttpRequestParams.class);
        httpRequestParams.setRequest(request);
        httpRequestParams.setCallerObject(object);
        HttpTransactionContext.setRequestPath(httpRequestParams.getRequestPath());
        // Request data is collected once per request while EUM is active
        if (EUMConfigManager.getInstance().isActive() && !RequestDataHolder.getInstance().hasRequestMap()) {
            RequestDataHolder.getInstance().initRequestMap();
            Object object2 = ReflectiveRequestDataProvider.getReflectedField(logger39, params[1]);
            Map map = RequestDataHolder.getInstance().getRequestMap();
            this.transactionMonitor.populateRequestMap(object2, map);
        }
        return httpRequestParams;
    }

    @Override
    protected boolean matchesCall(Object object, String fullClassName, String methodName, Object[] params) {
        Object request = this.extractRequestArg(params);
        return !StringUtil.isEmpty(ReflectiveRequestDataProvider.findName(logger39, request));
    }

    private Object extractRequestArg(Object[] params) {
        if (params != null && params.length == 2) {
            return params[1];
        }
        if (PlayEntryPointInterceptor.logger39.isDebugEnabled()) {
            PlayEntryPointInterceptor.logger39.debug(strings[2] + Arrays.toString(params) + "");
        }
        return null;
    }

    @Override
    protected void onEntryPointAttached(TransactionContext txContext, String fullClassName, com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo baseTxCtxt) {
        HttpRequestParams requestParams = (HttpRequestParams) baseTxCtxt;
        ((Map) txContext.getProperties()).put(strings[4], requestParams.getRequestPath());
    }

    @Override
    protected Object getRequest(Object[] params) {
        return this.extractRequestArg(params);
    }

    @Override
    public int getInterceptorId() {
        return interceptorId8;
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
            arrc[0] = (char) (arrc[0] ^ 127);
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
            arrc2[n3] = (char) (arrc2[n3] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 127 : 70) : 126) : 11) : 17));
            n2 = n2 + 1;
        }
        return new String(arrc2).intern();
    }
}
