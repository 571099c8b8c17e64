package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoInterceptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.util.Clock;
import org.apache.log4j.Logger;

public class PojoCorrelationInterceptor extends AbstractPojoInterceptor
{
    private static final int interceptorId = FastInterceptorClassRegistry.Id.CustomCorrelationMarkerInterceptor.ordinal();
    private static final String name = decode("");
    private static final String description = decode("");
    private static final Logger log = Logger.getLogger(decode(""));
    private static final String[] strings = new String[] { decode(""), decode("") };

    public int getInterceptorId()
    {
        return interceptorId;
    }

    @Override
    public Object onMethodBeginTracked(Object caller, String callerClassFileName, String methodName, Object[] params, final int bciFlags)
    {
        if (log.isDebugEnabled())
        {
            log.debug(strings[1] + TransactionMonitorService3.getInstance().getCurrentTransactionState() + strings[0] + TransactionMonitorService3.getInstance().getCurrentTransactionContext());
        }

        TransactionMonitorService3.getInstance().startTransaction(TransactionEntryPointType.POJO, BusinessTransactionType.POJO, (IMatchPointRule) null, (String) null);
        TransactionState transactionState = TransactionMonitorService3.getInstance().getCurrentTransactionState();
        if (transactionState != null)
        {
            transactionState.setStartTime(Clock.now());
            transactionState.setAttachment(this);
        }

        return boxFlags((byte) 1);
    }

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
        if (chars.length == 1)
        {
            chars[0] ^= 0x78;
        }

        for (int i = 0, length = chars.length; i < length; i++)
        {
            chars[i] ^= (char) switch (i % 5)
            {
                case 0:
                    yield 46;
                case 1:
                    yield 117;
                case 2:
                    yield 26;
                case 3:
                    yield 109;
                default:
                    yield 120;
            };
        }

        return new String(chars).intern();
    }
}
