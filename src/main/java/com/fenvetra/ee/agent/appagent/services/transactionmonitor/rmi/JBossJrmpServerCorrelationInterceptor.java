package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.Map;

public class JBossJrmpServerCorrelationInterceptor
        extends AbstractBciInterceptor
{
    private static final int interceptorId;

    private static Logger log;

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
                xorDecode(toXorBuffer("")),
                xorDecode(toXorBuffer("")),
                xorDecode(toXorBuffer(""))
        };

        interceptorId = FastInterceptorClassRegistry.Id.JBossJRMPServerCorrelationInterceptor.ordinal();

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
        boolean debugEnabled;
        Object clo;
        Object correlationInterceptorClo;
        String remoteCorrelationId;
        flag = AgentFlags.flowFlag ? 1 : 0;

        debugEnabled = log.isDebugEnabled();

        clo = paramsToTargetMethodCall[0];

        try
        {
            // read the map held by the first parameter
            Map payloadMap = (Map) ReflectionUtil.getFieldValue(clo, strings[4]);

            if (payloadMap != null)
            {
                correlationInterceptorClo = payloadMap.get(strings[5]);
                lookup:
                {
                    if (correlationInterceptorClo != null)
                    {
                        // now try to get the id
                        remoteCorrelationId = (String) ReflectionUtil.getFieldValue(correlationInterceptorClo, strings[6]);

                        if (remoteCorrelationId != null)
                        {
                            CorrelationContextHolder.getInstance().setCorrelationId(remoteCorrelationId);

                            if (debugEnabled)
                            {
                                log.debug(strings[2] + remoteCorrelationId);
                            }
                        }

                        // the global flag decides whether the remaining log calls are reached
                        if (flag == 0)
                        {
                            break lookup;
                        }
                    }

                    if (debugEnabled)
                    {
                        log.debug(strings[3]);
                    }
                }

                if (flag == 0)
                {
                    return null;
                }
            }

            if (debugEnabled)
            {
                log.debug(strings[0]);
            }
        }
        catch (Exception ex)
        {
            log.warn(strings[1] + MethodExecutionEnvironment.toString(targetObject, targetObjectType, targetMethod, paramsToTargetMethodCall), ex);
        }

        return null;
    }

    public void onMethodEndTracked(Object targetObject, Object targetReturnObject,
                                   String targetObjectType, String targetMethodSignature, Object[] targetMethodParams,
                                   Throwable throwable, Object callSpecificParam, int entryCounter)
    {
        throw new IllegalStateException(strings[7]);
    }

    public String getName()
    {
        return interceptorName;
    }

    public String getDescription()
    {
        return interceptorDescription;
    }

    private static char[] toXorBuffer(String original)
    {
        char[] buff = original.toCharArray();

        if (buff.length == 1)
        {
            buff[0] = (char) (buff[0] ^ (char) 0x5a);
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
                return (char) 0x1e;

            case 1:
                return (char) 0x5b;

            case 2:
                return (char) 0x55;

            case 3:
                return (char) 0x25;

            default:
                return (char) 0x5a;
        }
    }
}
