package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.AsyncTransactionConfig;
import org.apache.log4j.Logger;

public class TransactionContextHelper {
    private static final String[] stringTable;

    static {
        String[] table = new String[4];
        table[0] = decodeString("".toCharArray());
        table[1] = decodeString("".toCharArray());
        table[2] = decodeString("".toCharArray());
        table[3] = decodeString("".toCharArray());
        stringTable = table;
    }

    //String decryption
    private static String decodeString(char[] x) {
        for (int i = 0, len = x.length; i < len; i++) {
            x[i] ^= (i % 5 == 0 ? 118 : i % 5 == 1 ? 103 : i % 5 == 2 ? 21 : i % 5 == 3 ? 3 : 55);
        }
        return new String(x).intern();
    }

    public static AsyncProcessingTimeMetric getOrCreateContext(TransactionContext2 tx, AsyncTransaction asyncTx,
                                                               Logger logger, IConfigurationChannel config, boolean generate) {
        int flag = AgentFlags.contextFlag;
        AsyncProcessingTimeMetric context = tx.getCallContexts().getProcessingTimeMetric();

        if (context == null) {
            if (!generate) {
                asyncTx.setProcessingTimeMetric(context);
                return context;
            }

            //create new context
            context = new AsyncProcessingTimeMetric(tx.getMetricKey(), tx.getMetricContext(), config);

            if (logger.isDebugEnabled()) {
                logger.debug(stringTable[2] + context.getName());
            }

            tx.getCallContexts().setProcessingTimeMetric(context);

            if (flag == 0) {
                asyncTx.setProcessingTimeMetric(context);
                return context;
            }
            int olda = AgentFlags.counter + 1;
            AgentFlags.counter = olda;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(stringTable[1] + context.getName());
        }

        //set context
        asyncTx.setProcessingTimeMetric(context);

        return context;
    }

    public static void attachCurrentTransaction(AsyncTransaction asyncTx) {
        AsyncTransactionConfigManager configManager = TransactionMonitorService3.getAsyncConfigManager();
        if (configManager == null) return;
        asyncTx.setCallEntryState(configManager.getOrCreateEntry(asyncTx.getTransactionContext()));
    }

    public static void applyToContexts(AsyncProcessingTimeMetric context, CallEntryState entryState, int value) {
        // update Processing Time
        if (context != null) {
            context.addCount(value);
        }

        // update Entry Stats
        if (entryState != null) {
            entryState.update(value);
        }
    }

    public static CallEntryState getOrCreateEntryContext(boolean generate, TransactionContext2 tx, AsyncTransaction asyncTx, Logger logger, AsyncTransactionConfigManager async) {
        int flag = AgentFlags.contextFlag;
        CallEntryState entryState = null;

        if (generate) {
            entryState = tx.getCallContexts().getCallEntryState();

            if (entryState == null) {
                //create new call entry
                entryState = async.getOrCreateEntry(tx);

                if (logger.isDebugEnabled()) {
                    logger.debug(stringTable[0] + entryState.getId());
                }

                tx.getCallContexts().setCallEntryState(entryState);
            }

            // set context
            asyncTx.setCallEntryState(entryState);
        }

        if (0 != AgentFlags.counter) {
            flag++;
            AgentFlags.contextFlag = flag;
        }
        return entryState;
    }

    public static void logAsyncConfig(Logger logger, AsyncTransaction asyncTx, TransactionContext2 context, MetricsReporter reporter) {
        if (asyncTx == null) return;
        if (asyncTx.isAsync()) {
            long mid = reporter.reportDefault(asyncTx);
            if (mid >= 0) {
                if (logger.isDebugEnabled()) {
                    AsyncTransactionConfig config = asyncTx.getAsyncConfig();
                    if (config != null) {
                        if (context != null) {
                            logger.debug(String.format(stringTable[3], context.getDescriptor().getName(), config));
                        }
                    }
                }
            }
        }
    }
}
