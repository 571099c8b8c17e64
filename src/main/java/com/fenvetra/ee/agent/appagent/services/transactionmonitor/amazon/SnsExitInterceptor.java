package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class SnsExitInterceptor extends AbstractExitPointInterceptor {
    private static final Logger logger;
    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final String exitPointName;
    private static final int interceptorId;

    @Override
    protected ExitCallContext createExitCall(TransactionContext txContext, AbstractExitPointInterceptor interceptor, Object obj,
                                             String className, String methodName, Object[] args, int index) {
        return new SnsExitCallContext(args, this);
    }

    @Override
    protected ExitCallResult createExitCallHandler(Object obj, String className, String methodName, Object[] args, Throwable th,
                                                   Object ret, ExitCallRequest request, ExitCallContext exitCall) {

        return AmazonCustomExitCall.getInstance();
    }

    @Override
    protected void onExitCallEnd(Object obj, String className, String methodName, Object[] args, Throwable th, Object ret, TransactionContext2 tracker, int index) {
    }

    @Override
    protected boolean shouldReportExitCall(int i) {
        return false;
    }

    @Override
    protected boolean shouldSnapshot(int i) {
        return false;
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    protected boolean isCallInProgress(ExitCallContext exitCall) {
        return true;
    }

    @Override
    protected boolean isReportingEnabled() {
        return true;
    }

    @Override
    protected String getExitPointName() {
        return exitPointName;
    }

    @Override
    protected void onSnapshotCallCompleted(ExitCallContext exitCall, Object obj, String className, String methodName, Object[] args, Throwable th,
                                           Object ret, SnapshotExitCall esc) {
        if (exitCall instanceof SnsExitCallContext) {
            esc.setDetailString(exitCall.getDetailString());
        }
    }

    protected Logger getLogger() {
        return logger;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    static {
        exitPointName = decode(toChars(""));
    }

    static {
        interceptorDescription = decode(toChars(""));
    }

    static {
        interceptorName = decode(toChars(""));
    }

    static {
        logger = Logger.getLogger(decode(toChars("")));
    }

    static {
        interceptorId = FastInterceptorClassRegistry.Id.SNSExitInterceptor.ordinal();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    // Reverses the XOR masking of the embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
