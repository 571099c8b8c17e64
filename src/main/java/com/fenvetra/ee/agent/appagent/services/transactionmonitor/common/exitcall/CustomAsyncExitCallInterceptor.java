package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class CustomAsyncExitCallInterceptor extends ReflectiveArgExitCall {
    private static Logger logger = Logger.getLogger(xorDecode(toKeyedChars("")));
    private static final String NAME = xorDecode(toKeyedChars(""));
    private static final String DESCRIPTION = xorDecode(toKeyedChars(""));
    private boolean traceEnabled;
    private boolean debugEnabled;

    private static final String[] STRINGS = {
            xorDecode(toKeyedChars("")), //0
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")) //3
    };

    {
        this.traceEnabled = logger.isTraceEnabled();
        this.debugEnabled = logger.isDebugEnabled();
    }


    @Override
    protected boolean isSnapshotRequired() {
        return true;
    }

    @Override
    public void onMethodEnter(final MethodExecutionEnvironment env) {
        if (isSnapshotRequired() && TransactionMonitorService3.getInstance().isActive()) {
            onExitCallStart(env, null);
            if (!AgentFlags.controlSwitch) return;
        }

        super.onMethodEnter(env);
    }

    @Override
    protected void onExitCallStart(final MethodExecutionEnvironment env,
                                   final TransactionContext2 transactionContext) {
        try {
            final ExitCallRule rule = ExitCallRuleRegistry.findMatchingRule(env);
            if (this.debugEnabled) {
                logger.debug(STRINGS[2] + rule);
            }
            if (rule != null) {
                if (this.debugEnabled) {
                    logger.debug(STRINGS[3] + env + ""); //$NON-NLS-1$
                }

                // the matching rule names the parameter that holds the correlation value
                final int parameterIndex = Integer.parseInt(rule.getParamIndex());
                if (env.getParamValues().length > parameterIndex) {
                    final Object correlationId = env.getParamValues()[parameterIndex];
                    final String correlationSegmentSuffix;
                    if (transactionContext != null) {
                        correlationSegmentSuffix = ExitCallCorrelator.correlationSegmentSuffix(transactionContext, transactionContext.getCurrentSegment());
                    } else {
                        correlationSegmentSuffix = ExitCallCorrelator.emptyCorrelation();
                    }
                    //store correlation value along with its segment suffix
                    CapturedValueStore.store(correlationId, correlationSegmentSuffix);

                    if (this.debugEnabled) {
                        logger.debug(STRINGS[1] + correlationId + "" + correlationSegmentSuffix); //$NON-NLS-1$
                    }
                }
            }
        } catch (final Throwable soph) {
            logger.warn(STRINGS[0], soph);
        }
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM_ASYNC;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    // first step of decoding the string constants of this class
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // second step: xor every char with a rotating five-value key
    private static String xorDecode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
