package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

@Deprecated
public class CustomAsyncExitInterceptor2 extends AbstractExitPointInterceptor2
{
    private static Logger log;
    private static final String name = decode("");
    private static final String description = decode("");
    private final boolean debugEnabled5;
    private static ExitCallDetailResolver detailResolver;
    private static final String[] strings = new String[] { decode(""), decode("") };

    {
        debugEnabled5 = log.isDebugEnabled();
    }

    @Override
    public void onMethodEnter(MethodExecutionEnvironment env)
    {
        if (TransactionMonitorService3.getInstance().isCorrelationOnly())
        {
            onExitCallStart(env, (TransactionContext2) null);

            if (!AgentFlags.booleanFlag)
            {
                return;
            }
        }
        super.onMethodEnter(env);
    }

    @Override
    protected ExitCall createExitCall(MethodExecutionEnvironment env, ExitCallRequest exitCallRequest)
    {
        if (env.getInvokedObject() == null)
            return null;
        String detailString = CustomAsyncExitInterceptor2.detailResolver.getDetail(env);
        ExitCall e = new StringExitCall(detailString);
        return e;
    }

    @Override
    protected void onExitCallStart(MethodExecutionEnvironment env, TransactionContext2 tc)
    {
        if (debugEnabled5)
        {
            log.debug(strings[1] + env);
        }
        if (env.getInvokedObject() == null)
            return;
        String syntheticTransactionId = (tc != null) ? ExitCallCorrelator.createCorrelationString(tc, getExitPointType(), tc.getRequestGuid(), tc.getGuid(), getExitPointType() == TransactionExitPointType.CUSTOM_ASYNC, tc.getCorrelationContext()) : ExitCallCorrelator.emptyCorrelation();
        CustomAsyncExitInterceptor2.detailResolver.setCorrelationId(env, syntheticTransactionId);
    }

    protected boolean shouldTrackExitCall()
    {
        return true;
    }

    @Override
    protected void onExitCallEnd(MethodExecutionEnvironment env, SnapshotExitCall epc)
    {
        boolean flag = AgentFlags.booleanFlag;

        if (debugEnabled5)
        {
            log.debug(strings[0] + env);
        }
        if (env.getInvokedObject() == null)
            return;
        epc.setDetailString(CustomAsyncExitInterceptor2.detailResolver.getDetail(env));
        if (AgentFlags.intFlag != 0)
        {
            AgentFlags.booleanFlag = !flag;
        }
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.CUSTOM_ASYNC;
    }

    @Override
    protected boolean isSnapshotRequired()
    {
        return true;
    }

    @Override
    protected boolean isCorrelationEnabled()
    {
        return true;
    }

    @Override
    protected boolean isTimingEnabled()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String input)
    {
        char chars[] = input.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
        {
            chars[i] ^= (char) switch (i % 5)
            {
                case 0:
                    yield 94;
                case 1:
                    yield 71;
                case 2:
                    yield 41;
                case 3:
                    yield 36;
                default:
                    yield 60;
            };
        }

        return new String(chars).intern();
    }

    static
    {
        CustomAsyncExitInterceptor2.log = Logger.getLogger(CustomAsyncExitInterceptor2.name);
    }
}
