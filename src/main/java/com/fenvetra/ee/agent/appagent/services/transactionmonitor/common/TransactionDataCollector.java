package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallSnapshot;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.WebServiceEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ConfigProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.CachedCallDetails;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.Clock;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionDataCollector {
    private static final String logCategory;

    public static List<SnapshotEntry> collectSnapshotEntries(TransactionContext2 transactionContext, TransactionState transactionState, TransactionDescriptor descriptor) {
        boolean breakLoops = AgentFlags.breakLoops;
        ArrayList<SnapshotEntry> entryList = new ArrayList<SnapshotEntry>();
        try {
            TransactionConfig transactionConfig;
            ConfigProvider configProvider = TransactionMonitorService3.getConfigService().getConfigProvider();
            if (configProvider == null) {
                return entryList;
            }
            transactionConfig = configProvider.getTransactionConfig(descriptor.getDataGathererConfigIds());
            ContextEntry contextEntry = ContextEntry.EMPTY;
            if (transactionState != null) {
                HttpRequestInfo httpRequestInfo = transactionState.getHttpRequest();
                contextEntry = new ContextEntry(TransactionMonitorService3.getInstance(), transactionContext, transactionConfig.getGathererSettings(), httpRequestInfo, transactionState.getRequestParameters());
            }
            entryList.add(contextEntry);
            entryList.add(TransactionDataCollector.createSnapshotRecord(transactionContext, configProvider));
            if (transactionContext != null) {
                TransactionContext linkedContext = transactionContext.getLinkedContext();
                if (linkedContext != null && linkedContext instanceof CachedCallDetails) {
                    entryList.add(new WebServiceEntry((CachedCallDetails)linkedContext));
                }
                for (Object entry : transactionContext.getAdditionalEntries()) {
                    entryList.add((SnapshotEntry)entry);
                    if (!breakLoops) continue;
                    break;
                }
            }
        }
        catch (Throwable throwable) {
            SnapshotDescriber.logger.warn(logCategory, throwable);
            return null;
        }
        return entryList;
    }

    public static void publishSnapshotEntries(TransactionContext2 transactionContext, TransactionState transactionState, TransactionDescriptor descriptor, ExecutionContext context) {
        List<SnapshotEntry> list = transactionContext.getSnapshotEntries();
        if (list == null) {
            list = TransactionDataCollector.collectSnapshotEntries(transactionContext, transactionState, descriptor);
            transactionContext.setSnapshotEntries(list);
        }
        context.addEntries(list);
        context.setSnapshotData(transactionContext.getSnapshotData());
    }

    public static void publishForCurrentAgent(TransactionContext2 transactionContext, TransactionDescriptor descriptor, ExecutionContext context) {
        TransactionDataCollector.publishSnapshotEntries(transactionContext, TransactionMonitorService3.getInstance().getCurrentTransactionState(), descriptor, context);
    }

    private static ExitCallSnapshot createSnapshotRecord(TransactionContext2 transactionContext, ConfigProvider configProvider) {
        boolean breakLoops = AgentFlags.breakLoops;
        if (transactionContext.hasObjectMaps()) {
            for (Map map : transactionContext.getObjectMaps()) {
                if (map != null) {
                    TransactionMonitorService3.getInstance().getSnapshotRecorder().record(transactionContext, map);
                }
                if (breakLoops) {
                    break;
                }
            }
        }
        return new ExitCallSnapshot(Clock.now(), configProvider.getDataGathererConfigs());
    }

    static boolean isBelowLimits(SnapshotExitCall snapshotExitCall) {
        return snapshotExitCall.getTimeTakenInMillis() < SnapshotService.MAX_EXIT_CALL_TIME_MILLIS && snapshotExitCall.getCount() < SnapshotService.MAX_EXIT_CALL_COUNT;
    }

    // Decodes the log message with a five-value repeating XOR key.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 1 ? 19 : (i % 5 == 2 ? 114 : (i % 5 == 3 ? 71 : (i % 5 == 0 ? 18 : 105)))));
            ++i;
        }
        logCategory = new String(chars).intern();
    }
}
