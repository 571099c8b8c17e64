package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.RequestDataHolder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorLocator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionAttachment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMConfigManager;
import org.apache.log4j.Logger;

public class PlayResponseInterceptor extends AbstractBciInterceptor {

    private static final Logger LOGGER;

    private final TransactionMonitor transactionMonitor;
    private static final int interceptorId;

    private static final String interceptorName = decode("");
    private static final String interceptorDescription = decode("");

    public PlayResponseInterceptor() {
        transactionMonitor = TransactionMonitorLocator.getTransactionMonitor();
    }

    @Override
    public Object onMethodBeginTracked(Object invokedObject, String className,
            String invokedMethod, Object[] parameters, int apiId) {
        return null;
    }

    @Override
    public void onMethodEndTracked(Object invokedObject, Object returnValue,
            String className, String invokedMethod, Object[] parameters,
            Throwable t, Object abortContext, int apiId) {
        if(EUMConfigManager.getInstance().isActive()) {
	        RequestDataHolder requestDataHolder =
	            RequestDataHolder.getInstance();
	        TransactionState ctx = 
	            transactionMonitor.
	            getCurrentState();
	        if (ctx != null) {
	            ExitCallOverrides exitCallOverrides = (ExitCallOverrides) ctx.getAttachment();
	            ctx.setAttachment((TransactionAttachment) null);
	            if (exitCallOverrides != null) {
	                requestDataHolder.
	                    propagateRequests(exitCallOverrides.getRequestData(), abortContext);
	            }
	        }
        }
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return false;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    static {
        LOGGER = Logger.getLogger(decode(""));
        interceptorId = FastInterceptorClassRegistry.Id.PlayResponseInterceptor.ordinal();
    }

    private static String decode(String encoded) {
        char[] tmp = encoded.toCharArray();
        if (tmp.length == 1) {
            tmp[0] ^= 0x5d;
        }
        for (int i = 0; i < tmp.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 93;
                    break;
            }
            tmp[i] = (char) (tmp[i] ^ key);
        }
        return new String(tmp).intern();
    }
}
