package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.io.Externalizable;
import java.io.Serializable;
import java.util.Map;

public class InvokedInterfaceResolver
        extends ContextValueResolver {
    private final static Logger logger;
    private final static String firstExcludedPrefix;
    private final static String secondExcludedPrefix;
    private final static String debugMessagePrefix = decodeToString(decodeToCharArray(""));

    static {
        firstExcludedPrefix = decodeToString(decodeToCharArray(""));
        secondExcludedPrefix = decodeToString(decodeToCharArray(""));
        logger = Logger.getLogger(decodeToString(decodeToCharArray("")));
    }

    public String getInterfaceName(TransactionContext context, Map<String, String> properties) {
        MethodExecutionEnvironment environment = ((MethodInvocationContext) context).getExecutionEnvironment();
        if (environment.getInvokedObject() != null) {
            return this.findInterfaceName(environment.getInvokedObject().getClass());
        }
        return null;
    }

    private String findInterfaceName(Class<?> type) {
        boolean flag = AgentFlags.breakFlag;
        for (Class<?> iface : type.getInterfaces()) {
            String name = iface.getName();
            if (!name.startsWith(firstExcludedPrefix) && !name.equals(Serializable.class.getName())
                    && !name.equals(Externalizable.class.getName()) && !name.startsWith(secondExcludedPrefix)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(debugMessagePrefix + name + "");
                }
                return name;
            }
            if (flag) {
                break;
            }
        }
        return null;
    }

    // Decodes the obfuscated string constants.
    private static char[] decodeToCharArray(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= '0';
        }
        return ca;
    }

    private static String decodeToString(char[] ca) {
        int buckets;
        int bucket_idx;
        int l = ca.length;
        for (int i = 0; l > i; ++i) {
            bucket_idx = (byte)(i % 5);
            switch (bucket_idx) {
                case 0: {
                    buckets = '^';
                    break;
                }
                case 1: {
                    buckets = '%';
                    break;
                }
                case 2: {
                    buckets = '7';
                    break;
                }
                case 3: {
                    buckets = 'j';
                    break;
                }
                default: {
                    buckets = '0';
                }
            }
            int n = buckets;
            ca[i] = (char)(ca[i] ^ n);
        }
        return new String(ca).intern();
    }

}
