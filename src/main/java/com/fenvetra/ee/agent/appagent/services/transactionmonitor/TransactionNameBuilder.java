package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import org.apache.log4j.Logger;

public class TransactionNameBuilder extends AbstractBciInterceptor {
    /**
     * Class logger
     */
    private final static Logger logger = Logger.getLogger("".intern());

    private final static String[] strings = {
            "".intern(),
            "".intern()
    };

    private final TransactionContext3 context = TransactionMonitorService3.getTransactionContext();
    private static final String description = "";
    private static final String name = "";

    public Object onMethodBeginTracked(Object objArg, String classArg, String methodArg, Object[] paramArrayArg, int frameIdArg) {
        if (!context.getMarkerState().isMarked()) {
            context.getMarkerState().setMarked(true);
            if (logger.isDebugEnabled()) {
                logger.debug(strings[1] + context.getStateSummary());
            }
            return Boolean.TRUE;
        } else {
            return null; //already set so do not care
        }
    }

    public void onMethodEndTracked(Object entryStateArg, Object objArg, String classArg, String methodArg, Object[] paramArrayArg, Throwable throwableArg, Object returnValArg, int frameIdArg) {
        if (entryStateArg != null) {
            context.getMarkerState().setMarked(false);
            if (TransactionNameBuilder.logger.isDebugEnabled()) {
                logger.debug(strings[0] + context.getStateSummary());
            }
        }
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.Id.SpringIntegrationReceiveEntryEnclosingMarkerInterceptor.ordinal();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
