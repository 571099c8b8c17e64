package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CorrelationHeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallIdResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.HeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class SynapseHttpDecorator extends AbstractBciInterceptor {

    private static final int interceptorId;

    private static final String name;
    private static final String description;

    private static final Logger logger;

    private static final String[] strings;

    private final TransactionContext3 transactionMonitorService = TransactionMonitorService3.getTransactionContext();

    private final ExitCallIdResolver exitCallIdResolver = new CorrelationHeaderBuilder();

    static {
        String[] decoded = new String[15];
        description = decode(prepare(""));
        name = decode(prepare(""));
        decoded[0] = decode(prepare(""));
        decoded[1] = decode(prepare(""));
        decoded[2] = decode(prepare(""));
        decoded[3] = decode(prepare(""));
        decoded[4] = decode(prepare(""));
        decoded[5] = decode(prepare(""));
        decoded[6] = decode(prepare(""));
        decoded[7] = decode(prepare(""));
        decoded[8] = decode(prepare(""));
        decoded[9] = decode(prepare(""));
        decoded[10] = decode(prepare(""));
        decoded[11] = decode(prepare(""));
        decoded[12] = decode(prepare(""));
        decoded[13] = decode(prepare(""));
        decoded[14] = decode(prepare(""));
        strings = decoded;
        interceptorId = FastInterceptorClassRegistry.Id.SynapseHttpDecorator.ordinal();
        logger = Logger.getLogger(decode(prepare("")));
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    public Object onMethodBeginTracked(Object instance, String className, String methodName, Object[] params, int methodHash) {

        return null;
    }

    public void onMethodEndTracked(Object instance, Object message, String className, String methodName, Object[] params, Throwable thrown,
                                   Object returnValue, int methodHash) {

        final int flowFlag = AgentFlags.CONTROL_FLOW_FLAG;
        final boolean debugLogEnabled = logger.isDebugEnabled();

        if (returnValue == null) {
            logger.warn(strings[10]);
            return;
        }

        TransactionContext2 context = transactionMonitorService.getCurrentContext();
        String correlationId = null;
        if (context != null) {
            correlationId = exitCallIdResolver.resolveExitCallId(context);
            if (debugLogEnabled) {
                logger.debug(strings[2] + correlationId + strings[11]);
            }
        } else {
            try {
                Object axis2MessageContext = ReflectionUtil.getFieldValue(message, strings[9]);
                if (axis2MessageContext == null) {
                    logger.warn(strings[3]);
                }
                // The lookup is skipped for a missing context unless the control flag is set
                if (axis2MessageContext != null || flowFlag != 0) {
                    correlationId = (String) ReflectionUtil.invokeMethod(axis2MessageContext, strings[13], AccessMode.STRING_PARAM, HeaderBuilder.HEADER_NAME_ARGS);
                    if (debugLogEnabled) {
                        logger.debug(strings[7] + correlationId + strings[1] + axis2MessageContext.hashCode());
                    }
                }
            } catch (ReflectionException2 t) {
                if (!t.isSuppressed()) {
                    logger.warn(strings[8], t);
                }
            }
        }
        if (correlationId != null) {
            try {
                ReflectionUtil.invokeMethod(returnValue, strings[0], AccessMode.TWO_STRING_PARAMS, new String[]{strings[6], correlationId});
                if (debugLogEnabled) {
                    logger.debug(strings[12] + correlationId + strings[14]);
                }
                return;
            } catch (ReflectionException2 e) {
                if (!e.isSuppressed()) {
                    logger.warn(strings[5], e);
                }
                if (flowFlag == 0) {
                    return;
                }
            }
        }
        if (debugLogEnabled) {
            logger.debug(strings[4]);
        }
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    // Strings are stored XOR-encoded with a five-value rolling key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
