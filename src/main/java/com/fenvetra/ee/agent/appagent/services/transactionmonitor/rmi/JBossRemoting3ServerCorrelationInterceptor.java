package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.util.Map;

public class JBossRemoting3ServerCorrelationInterceptor
        extends AbstractBciInterceptor {
    private static final int interceptorId;

    static Logger log;

    private static final String interceptorName;

    private static final String interceptorDescription;

    private static final String[] strings;

    static {
        interceptorDescription = xorDecode(toXorBuffer(""));

        interceptorName = xorDecode(toXorBuffer(""));

        strings = new String[]{

                xorDecode(toXorBuffer("")),
                xorDecode(toXorBuffer("")),
                xorDecode(toXorBuffer("")),
                xorDecode(toXorBuffer("")),
                xorDecode(toXorBuffer(""))
        };

        interceptorId = FastInterceptorClassRegistry.Id.JBossRemoting3ServerCorrelationInterceptor.ordinal();

        log = Logger.getLogger(xorDecode(toXorBuffer("")));
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public Object onMethodBeginTracked(Object targetObject, String targetObjectType, String targetMethod,
                                       Object[] paramsToTargetMethodCall, int entryCounter) {
        int flag;
        Map payloadMap;
        String remoteCorrelationId;
        flag = AgentFlags.flowFlag ? 1 : 0;

        lookup:
        {
            try {
                // the map is either the fifth or the sixth parameter

                payloadMap = null;
                if (paramsToTargetMethodCall[4] instanceof Map) {
                    payloadMap = (Map) paramsToTargetMethodCall[4];
                } else {
                    if (paramsToTargetMethodCall.length >= 6) {
                        if (paramsToTargetMethodCall[5] instanceof Map) {
                            payloadMap = (Map) paramsToTargetMethodCall[5];
                        }
                    }
                }

                if (payloadMap != null) {
                    remoteCorrelationId = (String) payloadMap.remove(strings[2]);

                    if (remoteCorrelationId != null) {
                        CorrelationContextHolder.getInstance().setCorrelationId(remoteCorrelationId);

                        if (log.isDebugEnabled()) {
                            log.debug(strings[3] + remoteCorrelationId);
                        }
                    }

                    // the global flag decides whether the trace call is reached
                    if (flag == 0) {
                        break lookup;
                    }
                }

                if (log.isTraceEnabled()) {
                    log.trace(strings[1]);
                }
            } catch (Exception ex) {
                log.warn(strings[0] + MethodExecutionEnvironment.toString(targetObject, targetObjectType, targetMethod, paramsToTargetMethodCall), ex);
            }
        }

        if (AgentFlags.flowCounter != 0) {
            flag++;
            AgentFlags.flowFlag = flag != 0;
        }

        return null;
    }

    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    public void onMethodEndTracked(Object targetObject, Object targetReturnObject,
                                   String targetObjectType, String targetMethodSignature, Object[] targetMethodParams,
                                   Throwable throwable, Object callSpecificParam, int entryCounter) {
        throw new IllegalStateException(strings[4]);
    }

    private static char[] toXorBuffer(String original) {
        char[] buff = original.toCharArray();

        if (buff.length == 1) {
            buff[0] = (char) (buff[0] ^ (char) 0x08);
        }

        return buff;
    }

    private static String xorDecode(char[] buff) {
        for (int i = 0, sz = buff.length; sz > i; i++) {
            buff[i] = (char) (buff[i] ^ (char) getNextMask(i % 5));
        }

        return new String(buff).intern();
    }

    private static int getNextMask(int curPos) {
        switch (curPos) {
            case 0:
                return (char) 0x62;

            case 1:
                return (char) 0x14;

            case 2:
                return (char) 0x35;

            case 3:
                return (char) 0x53;

            default:
                return (char) 0x08;
        }
    }
}
