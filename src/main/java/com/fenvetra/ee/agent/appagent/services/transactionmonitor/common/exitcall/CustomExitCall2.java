package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.CustomExitCallException;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.Map;

public class CustomExitCall2 extends AbstractExitPointInterceptor2 {

    private static final String NAME;
    private static final String DESCRIPTION;
    private static Logger LOG;
    private final TransactionExitPointType exitPointType;
    private final String detailString;
    private final Map<String, String> attributes;
    private final MethodExecutionEnvironment environment;
    private String exitCallDetail;
    private boolean failed;
    private String failureMessage;

    public CustomExitCall2(MethodExecutionEnvironment environment, Map<String, String> attributes, String displayName, boolean isSync) {
        this.exitCallDetail = null;

        this.attributes = attributes;
        this.detailString = displayName;
        this.environment = environment;
        this.exitPointType = isSync ? TransactionExitPointType.CUSTOM : TransactionExitPointType.CUSTOM_ASYNC;
    }

    public String resolveDetail() {
        super.onMethodEnter(this.environment);
        if (CustomExitCall2.LOG.isDebugEnabled()) {
            CustomExitCall2.LOG.debug(CustomExitCall2.STRINGS[0] + this.exitCallDetail + "");
        }

        return this.exitCallDetail;
    }

    public void markFailure(boolean exceptionThrown, String errorMessage) {
        this.failed = exceptionThrown;
        this.failureMessage = errorMessage;
        Throwable originalException = this.environment.getThrownException();

        if (exceptionThrown) {
            this.environment.setThrownException(new CustomExitCallException(errorMessage));
        }

        onMethodExit(this.environment);
        this.environment.setThrownException(originalException);
    }

    @Override
    protected boolean hasThrownException(MethodExecutionEnvironment environment) {
        return this.failed;
    }

    @Override
    protected String getErrorDetails(ErrorInfo errorInfo) {
        return this.failureMessage;
    }

    @Override
    protected boolean isTimingEnabled() {
        return true;
    }

    @Override
    protected boolean isCorrelationEnabled() {
        return true;
    }

    @Override
    protected ExitCall createExitCall(MethodExecutionEnvironment environment, ExitCallRequest request) {
        return new MapExitCall(environment, this.attributes, this.detailString, this.exitPointType);
    }

    @Override
    protected boolean isSnapshotRequired() {
        return true;
    }

    @Override
    protected void onExitCallStart(MethodExecutionEnvironment environment, TransactionContext2 txContext) {
        this.exitCallDetail = txContext != null ? ExitCallCorrelator.createCorrelationString(txContext, this.getExitPointType(), txContext.getRequestGuid(), txContext.getGuid(), this.exitPointType == TransactionExitPointType.CUSTOM_ASYNC, txContext.getCorrelationContext()) : ExitCallCorrelator.emptyCorrelation();
    }

    @Override
    protected void onExitCallEnd(MethodExecutionEnvironment environment, SnapshotExitCall exitCall) {
        exitCall.setDetailString(this.detailString);
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return this.exitPointType;
    }

    @Override
    protected String getExitPointName() {
        return this.detailString;
    }

    @Override
    public String getName() {
        return CustomExitCall2.NAME;
    }

    public String getDescription() {
        return CustomExitCall2.DESCRIPTION;
    }

    @Override
    public String toString() {
        int level = AgentFlags.branchLevel;
        StringBuilder builder = new StringBuilder();

        builder.append(CustomExitCall2.STRINGS[3]);
        builder.append(CustomExitCall2.STRINGS[1]).append(this.detailString).append('\'');
        builder.append(CustomExitCall2.STRINGS[2]).append(this.exitPointType).append('\'');
        builder.append(']');
        String result = builder.toString();

        if (level != 0) {
            AgentFlags.branchCounter++;
        }

        return result;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 81);
        }

        return chars;
    }

    // XORs each character with a rotating five-value key.
    private static String decodeString(char[] encoded) {
        char[] chars = encoded;
        int length = encoded.length;
        int index = 0;
        int limit = length;

        while (limit > index) {
            int key = chars[index];
            char current = (char) key;
            switch (index % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 81;
                    break;
            }

            chars[index] = (char) (current ^ key);
            ++index;
            limit = length;
        }

        return (new String(chars)).intern();
    }

    private static final String[] STRINGS = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    static {
        NAME = decodeString(decodeChars(""));
        DESCRIPTION = decodeString(decodeChars(""));
        LOG = Logger.getLogger(decodeString(decodeChars("")));
    }
}
