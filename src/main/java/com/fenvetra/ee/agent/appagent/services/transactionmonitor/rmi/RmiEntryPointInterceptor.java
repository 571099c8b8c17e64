package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry.Id;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.HeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class RmiEntryPointInterceptor extends PojoEntryPointBase
{
    private static final int interceptorId = Id.SpringRMIEntryPointInterceptor.ordinal();
    private static final Logger log;
    private static final Class[] paramTypes;
    private static final String[] DECODER;
    private static final String interceptorDescription;
    private static final String interceptorName;

    public RmiEntryPointInterceptor() { super(); }

    public int getInterceptorId()
    {
        return interceptorId;
    }

    public Object onMethodBeginTracked(Object thiz, String className, String methodName, Object[] params, int exceptionCatchBlockIndex)
    {
        boolean x = AgentFlags.flowFlag;

        CorrelationContextHolder.getInstance().setTransactionName(extractTransactionName(params));

        Object result = super.onMethodBeginTracked(thiz, className, methodName, params, exceptionCatchBlockIndex);

        if (x)
            AgentFlags.flowCounter++;

        return result;
    }

    public String getName()
    {
        return interceptorName;
    }

    public String getDescription()
    {
        return interceptorDescription;
    }

    protected boolean matchesCall(final Object xthis, final String className, final String methodName, final Object[] params)
    {
        return CorrelationContextHolder.getInstance().getTransactionName() != null;
    }

    protected void onCallStart(TransactionContext txContext, String txName, final EntryCallInfo correlationContext)
    {
        // NOOP
    }

    /**
     * Reads a transaction name from the first call parameter by reflection.
     *
     * @param params the call parameters
     * @return the name, or null if none could be read
     */
    private String extractTransactionName(Object[] params)
    {
        if (log.isTraceEnabled())
        {
            log.trace(DECODER[1]);
        }

        String transactionName = null;

        if (params != null && params.length > 0)
        {
            Object param0 = params[0];

            if (param0 != null)
            {
                try
                {
                    transactionName = (String) ReflectionUtil.invokeMethod(param0, DECODER[3], paramTypes, HeaderBuilder.HEADER_NAME_ARGS);

                    if (log.isDebugEnabled())
                    {
                        if (transactionName != null)
                        {
                            log.debug(DECODER[5] + transactionName + DECODER[0]);

                            if(!AgentFlags.flowFlag)return transactionName;
                        }

                        log.debug(DECODER[2]);
                    }
                }
                catch(ReflectionException2 e)
                {
                    if (!e.isAlreadyLogged())
                    {
                        log.warn(DECODER[4], e);
                    }
                }
            }
        }

        return transactionName;
    }

    static
    {
        char[] chars;
        int length;

        String[] strings = new String[6];

        chars = "".toCharArray();
        length = chars.length;

        for (int i = 0; i < length; i++)
            chars[i] ^= i % 5 == 0 ? '\u0059' :
                    i % 5 == 1 ? 'e' :
                    i % 5 == 2 ? '\u0018' :
                    i % 5 == 3 ? ')' :
                    ':';

        interceptorDescription = (new String(chars)).intern();

        chars = "".toCharArray();
        length = chars.length;

        for (int i = 0; i < length; i++)
            chars[i] ^= i % 5 == 0 ? '\u0059' :
                    i % 5 == 1 ? 'e' :
                    i % 5 == 2 ? '\u0018' :
                    i % 5 == 3 ? ')' :
                    ':';

        interceptorName = (new String(chars)).intern();

        chars = "".toCharArray();
        length = chars.length;

        for (int i = 0; i < length; i++)
            chars[i] ^= i % 5 == 0 ? '\u0059' :
                    i % 5 == 1 ? 'e' :
                    i % 5 == 2 ? '\u0018' :
                    i % 5 == 3 ? ')' :
                    ':';

        strings[0] = (new String(chars)).intern();

        chars = "".toCharArray();
        length = chars.length;

        for (int i = 0; i < length; i++)
            chars[i] ^= i % 5 == 0 ? '\u0059' :
                    i % 5 == 1 ? 'e' :
                    i % 5 == 2 ? '\u0018' :
                    i % 5 == 3 ? ')' :
                    ':';

        strings[1] = (new String(chars)).intern();

        chars = "".toCharArray();
        length = chars.length;

        for (int i = 0; i < length; i++)
            chars[i] ^= i % 5 == 0 ? '\u0059' :
                    i % 5 == 1 ? 'e' :
                    i % 5 == 2 ? '\u0018' :
                    i % 5 == 3 ? ')' :
                    ':';

        strings[2] = (new String(chars)).intern();

        chars = "".toCharArray();
        length = chars.length;

        for (int i = 0; i < length; i++)
            chars[i] ^= i % 5 == 0 ? '\u0059' :
                    i % 5 == 1 ? 'e' :
                    i % 5 == 2 ? '\u0018' :
                    i % 5 == 3 ? ')' :
                    ':';

        strings[3] = (new String(chars)).intern();

        chars = "".toCharArray();
        length = chars.length;

        for (int i = 0; i < length; i++)
            chars[i] ^= i % 5 == 0 ? '\u0059' :
                    i % 5 == 1 ? 'e' :
                    i % 5 == 2 ? '\u0018' :
                    i % 5 == 3 ? ')' :
                    ':';

        strings[4] = (new String(chars)).intern();

        chars = "".toCharArray();
        length = chars.length;

        for (int i = 0; i < length; i++)
            chars[i] ^= i % 5 == 0 ? '\u0059' :
                    i % 5 == 1 ? 'e' :
                    i % 5 == 2 ? '\u0018' :
                    i % 5 == 3 ? ')' :
                    ':';

        strings[5] = (new String(chars)).intern();

        DECODER = strings;
        log = Logger.getLogger(interceptorName);
        paramTypes = new Class[]{String.class};
    }
}
