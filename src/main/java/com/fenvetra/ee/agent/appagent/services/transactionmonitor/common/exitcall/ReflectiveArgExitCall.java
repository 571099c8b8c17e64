package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class ReflectiveArgExitCall extends AbstractExitPointInterceptor2 {

    private static final String NAME;
    private static final String DESCRIPTION;
    static Logger LOG;
    private static final String[] STRINGS = new String[]{getStringDecoded("".toCharArray()), getStringDecoded("".toCharArray()), getStringDecoded("".toCharArray()), getStringDecoded("".toCharArray()), getStringDecoded("".toCharArray()), getStringDecoded("".toCharArray())};

    public ReflectiveArgExitCall() {
    }

    @Override
    protected boolean isSnapshotRequired() {
        return false;
    }

    @Override
    protected boolean isCorrelationEnabled() {
        return true;
    }

    @Override
    protected void onExitCallStart(MethodExecutionEnvironment environment, TransactionContext2 txContext) {
        throw new UnsupportedOperationException(ReflectiveArgExitCall.STRINGS[2]);
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    protected void onExitCallEnd(MethodExecutionEnvironment environment, SnapshotExitCall exitCall) {
        boolean DB = AgentFlags.branchFlag;

        try {
            ExitCallRule matchRule = ExitCallRuleRegistry.findMatchingRule(environment);

            if (matchRule != null) {
                String paramIndexStr = matchRule.getParamIndex();

                if (paramIndexStr != null) {
                    int paramIndex = Integer.parseInt(paramIndexStr);

                    if (environment.getParamValues().length > paramIndex) {
                        Object paramValue = environment.getParamValues()[paramIndex];

                        if (paramValue != null) {
                            if (!StringUtil.isEmpty(matchRule.getGetterName())) {
                                Object pojoGetter = ReflectionUtil.invokeGetterChain(paramValue, new String[]{matchRule.getGetterName()});

                                if (pojoGetter != null) {
                                    exitCall.setDetailString(pojoGetter.toString());
                                }

                                if (!DB) {
                                    return;
                                }
                            }

                            exitCall.setDetailString(paramValue.toString());
                            if (DB) {
                                exitCall.setDetailString(ReflectiveArgExitCall.STRINGS[4]);
                            }
                        } else {
                            exitCall.setDetailString(ReflectiveArgExitCall.STRINGS[4]);
                        }
                    }
                }

                if (!DB) {
                    return;
                }
            }

            exitCall.setDetailString(ReflectiveArgExitCall.STRINGS[4]);
        } catch (Throwable throwable) {
            ReflectiveArgExitCall.LOG.warn(ReflectiveArgExitCall.STRINGS[3] + environment + ReflectiveArgExitCall.STRINGS[5] + exitCall + "", throwable);
            exitCall.setDetailString(ReflectiveArgExitCall.STRINGS[4] + environment.getMethodName());
        }

    }

    @Override
    protected ExitCall createExitCall(MethodExecutionEnvironment environment, ExitCallRequest request) {
        try {
            return new ReflectiveArgExitCallImpl(environment);
        } catch (Throwable throwable) {
            ReflectiveArgExitCall.LOG.error(throwable.getMessage() + environment, throwable);
            return null;
        }
    }

    @Override
    protected boolean isTimingEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return ReflectiveArgExitCall.NAME;
    }

    public String getDescription() {
        return ReflectiveArgExitCall.DESCRIPTION;
    }

    public static void main(String[] args) {
        String paramIndex = ReflectiveArgExitCall.STRINGS[0];

        paramIndex = paramIndex.substring(paramIndex.indexOf("") + 1, paramIndex.length());
        int paramIndexInt = Integer.parseInt(paramIndex);

        System.out.println(ReflectiveArgExitCall.STRINGS[1] + paramIndexInt);
    }

    static {
        LOG = Logger.getLogger(NAME = getStringDecoded("".toCharArray()));
        DESCRIPTION = getStringDecoded("".toCharArray());
    }

    // XORs each character with a rotating five-value key.
    private static String getStringDecoded(char[] encoded) {
        char[] chars = encoded;
        int length = encoded.length;
        int index = 0;

        for (int limit = length; limit > index; ++index) {
            int key = chars[index];
            char current = (char) key;
            switch (index % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 53;
            }

            chars[index] = (char) (current ^ key);
            limit = length;
        }

        return (new String(chars)).intern();
    }
}
