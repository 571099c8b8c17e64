package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.Map;

public class JBossRemotingServerCorrelationInterceptor
        extends AbstractBciInterceptor
{
    private static final int interceptorId;


    static Logger log;
    private static final String interceptorName;

    private static final String interceptorDescription;


    private static final String[] strings;

    static
    {
        interceptorName = xorDecode(toXorBuffer(""));

        interceptorDescription = xorDecode(toXorBuffer(""));


        strings = new String[]{

                xorDecode(toXorBuffer("")),
                xorDecode(toXorBuffer("")),
                xorDecode(toXorBuffer("")),
                xorDecode(toXorBuffer("")),
                xorDecode(toXorBuffer("")),
                xorDecode(toXorBuffer(""))
        };

        interceptorId = FastInterceptorClassRegistry.Id.JBossRemotingServerCorrelationInterceptor.ordinal();

        log = Logger.getLogger(xorDecode(toXorBuffer("")));
    }

    public int getInterceptorId()
    {
        return interceptorId;
    }

    public boolean shouldPassParamsToOnMethodBegin()
    {
        return true;
    }

    public Object onMethodBeginTracked(Object targetObject, String targetObjectType, String targetMethod,
                                       Object[] paramsToTargetMethodCall, int entryCounter)
    {
        int flag;
        Object clo;
        Map payloadMap;
        String remoteCorrelationId;
        flag = AgentFlags.flowFlag ? 1 : 0;

        clo = paramsToTargetMethodCall[0];

        try
        {
            // read the map held by the first parameter
            payloadMap = (Map) ReflectionUtil.getFieldValue(clo, strings[3]);

            if (payloadMap != null)
            {
                remoteCorrelationId = (String) payloadMap.remove(strings[5]);

                if (remoteCorrelationId != null)
                {
                    CorrelationContextHolder.getInstance().setCorrelationId(remoteCorrelationId);

                    if (log.isDebugEnabled())
                    {
                        log.debug(strings[4] + remoteCorrelationId);
                    }
                }

                // the global flag decides whether the trace call is reached
                if (flag == 0)
                {
                    return null;
                }

                int counter = AgentFlags.flowCounter;
                counter++;
                AgentFlags.flowCounter = counter;
            }

            if (log.isTraceEnabled())
            {
                log.trace(strings[2]);
            }
        }
        catch (Exception ex)
        {
            log.warn(strings[1] + MethodExecutionEnvironment.toString(targetObject, targetObjectType, targetMethod, paramsToTargetMethodCall), ex);
        }

        return null;
    }

    public String getName()
    {
        return interceptorName;
    }

    public String getDescription()
    {
        return interceptorDescription;
    }

    public void onMethodEndTracked(Object targetObject, Object targetReturnObject,
                                   String targetObjectType, String targetMethodSignature, Object[] targetMethodParams,
                                   Throwable throwable, Object callSpecificParam, int entryCounter)
    {
        throw new IllegalStateException(strings[0]);
    }

    private static char[] toXorBuffer(String original)
    {
        char[] buff = original.toCharArray();

        if (buff.length == 1)
        {
            buff[0] = (char) (buff[0] ^ (char) 0x3d);
        }

        return buff;
    }

    private static String xorDecode(char[] buff)
    {
        for (int i = 0, sz = buff.length; sz > i; i++)
        {
            buff[i] = (char) (buff[i] ^ (char) getNextMask(i % 5));
        }

        return new String(buff).intern();
    }

    private static int getNextMask(int curPos)
    {
        switch (curPos)
        {
            case 0:
                return (char) 0x4f;

            case 1:
                return (char) 0x4a;

            case 2:
                return (char) 0x03;

            case 3:
                return (char) 0x48;

            default:
                return (char) 0x3d;
        }
    }
}
