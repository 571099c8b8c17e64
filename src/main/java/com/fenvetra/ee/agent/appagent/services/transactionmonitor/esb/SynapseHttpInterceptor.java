package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebServiceDataReader;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class SynapseHttpInterceptor extends AbstractBciInterceptor {

    private static final int interceptorId;

    private static final String description;

    private static final String name;

    private static final Logger logger;

    private static final String[] strings;

    private final TransactionContext3 transactionMonitorService = TransactionMonitorService3.getTransactionContext();

    static {
        String[] decoded = new String[4];
        description = decode("");
        name = decode("");
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        strings = decoded;
        interceptorId = FastInterceptorClassRegistry.Id.SynpaseHttpInterceptor.ordinal();
        logger = Logger.getLogger(name);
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

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public Object onMethodBeginTracked(Object instance, String className, String methodName, Object[] params, int methodHash) {

        return transactionMonitorService.getCurrentContext();
    }

    public void onMethodEndTracked(Object instance, Object messageContext, String className, String methodName, Object[] params,
                                   Throwable thrown, Object returnValue, int methodHash) {

        if (instance == null) {
            return;
        }

        TransactionContext2 context = transactionMonitorService.getCurrentContext();
        if (context != null) {
            try {
                String exitCallId = context.getExitCallId();
                Object axis2MessageContext = ReflectionUtil.getFieldValue(messageContext, strings[2]);
                if (axis2MessageContext != null) {
                    WebServiceDataReader.setProperty(axis2MessageContext, strings[0], exitCallId);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[3] + exitCallId);
                }
            } catch (ReflectionException2 t) {
                logger.error(strings[1], t);
            }
        }
    }

    // Strings are stored XOR-encoded with a five-value rolling key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
