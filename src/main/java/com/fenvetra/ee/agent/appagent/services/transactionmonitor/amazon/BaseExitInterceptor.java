package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallIdResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionAccessException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

/**
 * Common base class for the SQS exit point interceptors.
 */
public abstract class BaseExitInterceptor extends AbstractExitPointInterceptor {

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[5];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        decodedStrings = strings;
    }

    @Override
    protected ExitCallContext createExitCall(TransactionContext txContext, AbstractExitPointInterceptor eApi, Object obj, String cls,
                                             String mtd, Object[] vs, int i) {
        return new BaseExitCallContext(vs, this);
    }

    @Override
    protected ExitCallResult createExitCallHandler(Object obj, String cls, String mtd, Object[] vs, Throwable th, Object ret,
                                                   ExitCallRequest request, ExitCallContext exitCall) {
        return SqsExitCall.getInstance();
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    protected boolean shouldSnapshot(int index) {
        return true;
    }

    @Override
    protected boolean shouldReportExitCall(int index) {
        return false;
    }

    @Override
    protected void onExitCallEnd(Object obj, String cls, String mtd, Object[] vs, Throwable th, Object ret, TransactionContext2 tc, int index) {
        ExitCallIdResolver resolver = TransactionMonitorProvider.getTransactionMonitor().getExitCallIdResolver();
        String exitCallId;
        if (tc != null) {
            exitCallId = resolver.resolve(tc);
            if (AgentFlags.primaryFlag) {
                exitCallId = resolver.generateId();
            }
        } else {
            exitCallId = resolver.generateId();
        }
        Logger logger = getLogger();
        if (logger.isDebugEnabled()) {
            logger.debug(decodedStrings[1] + exitCallId + "");
        }

        try {
            if (vs == null) {
                logger.debug(decodedStrings[3]);
                return;
            } else if (vs.length == 0) {
                logger.debug(decodedStrings[0]);
                return;
            } else {
                Object startWith = extractTarget(vs);
                logExitCall(startWith, exitCallId);
            }

        } catch (Throwable t) {
            logger.error(decodedStrings[2], t);
        }
    }

    protected abstract Object extractTarget(Object[] vs);

    protected abstract void logExitCall(Object obj, String exitCallId)
            throws ClassNotFoundException, ReflectionAccessException;

    protected abstract Logger getLogger();

    @Override
    protected boolean isCallInProgress(ExitCallContext exitCall) {
        return isReportingEnabled();
    }

    @Override
    protected boolean isReportingEnabled() {
        return true;
    }

    @Override
    protected String getExitPointName() {
        return decodedStrings[4];
    }

    @Override
    protected void onSnapshotCallCompleted(ExitCallContext exitCall, Object obj, String cls, String mtd, Object[] vs, Throwable th, Object ret, SnapshotExitCall esc) {
        if (exitCall instanceof BaseExitCallContext) {
            esc.setDetailString(exitCall.getDetailString());
        }
    }

    // Reverses the XOR masking of the embedded string constants.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
