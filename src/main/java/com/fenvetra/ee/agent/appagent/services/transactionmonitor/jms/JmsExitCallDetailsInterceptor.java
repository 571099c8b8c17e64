package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class JmsExitCallDetailsInterceptor extends AbstractExitPointInterceptor2 {

    @Override
    protected void onExitCallStart(MethodExecutionEnvironment methodExecutionEnvironment, TransactionContext2 originCtx) {
        throw new UnsupportedOperationException(strings[0] +methodExecutionEnvironment);
    }

    @Override
    protected void onExitCallEnd(MethodExecutionEnvironment methodExecEnv, SnapshotExitCall exitCall) {
        if (methodExecEnv.getInvokedObject() == null) {
            return;
        }
        String detail = JmsReflectionInfo.resolveName(methodExecEnv.getInvokedObject());
        exitCall.setDetailString(detail);
        if (LOG.isDebugEnabled()) {
            LOG.debug(strings[1] + detail);
        }
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.JMS;
    }

    protected boolean isAsync() {
        return false;
    }

    /** The JMS backend of the call is resolved when it starts, as for the other JMS exit points. */
    @Override
    protected boolean isCorrelationEnabled() {
        return true;
    }

    @Override
    protected ExitCallContext createExitCallContext(MethodExecutionEnvironment methodExecEnv) {
        return new JmsMessageInfo(this);
    }

    @Override
    protected boolean isTimingEnabled() {
        return true;
    }

    /** No start of its own (its start is unsupported), as for the other exit points whose start is. */
    @Override
    protected boolean isSnapshotRequired() {
        return false;
    }

    /** The JMS exit call of the message sent, its backend named by the JMS backend definitions. */
    @Override
    protected ExitCall createExitCall(MethodExecutionEnvironment methodExecEnv, ExitCallRequest request) {
        return new JmsExitCall(methodExecEnv, (JmsMessageInfo) request.getExitCallContext());
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    private final static String NAME = decodeString("".toCharArray());
    private final static String DESCRIPTION = decodeString("".toCharArray());

    private final static String strings[] = {

            decodeString("".toCharArray())
            ,decodeString("".toCharArray())
            
    };

    private static Logger LOG = Logger.getLogger(NAME);


    private static String decodeString(char res[]) {
        int key;
        for (int i = 0, len = res.length; i < len; i++) {
            switch(i % 5) {
            case 0:
                key = '@';
                break;
            case 1:
                key = '!';
                break;
            case 2:
                key = 't';
                break;
            case 3:
                key = 0x11;
                break;
            default:
                key = 9;
                break;

            }
            res[i] = (char) (res[i] ^ key);
        }
        return new String(res).intern();
    }
}
