package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.DiagnosticDataFactory;
import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

import java.util.Iterator;
import java.util.Map;

class CorrelationCacheFlushTask implements TaskRunnable {
    private static final String[] strings = {
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern()
    };

    private final CorrelationCache cache;
    final CorrelationCache outer;

    public CorrelationCacheFlushTask(final CorrelationCache outer, final CorrelationCache cache) {
        this.outer = outer;
        this.cache = cache;
    }

    public void run() {
        int debugging = (AgentFlags.breakFlag ? 1 : 0);
        try {
            if (CorrelationCache.isDisabled(cache)) {
                //do nothing
                return;
            }

            if (CorrelationCache.isRegistrationLimitReached(cache)) {
                final EventType errorEvent = EventType.AGENT_ASYNC_ADD_REG_LIMIT_REACHED;
                if (CorrelationCache.getAgentContext(cache).getNotifier().shouldNotify(errorEvent, 900000))
                    CorrelationCache.getAgentContext(cache).getNotifier().send(errorEvent, strings[0] + CorrelationCache.getRegistrationLimit(cache) + strings[4]);
            }

            if (CorrelationCache.getPendingQueue(cache).isEmpty()) {
                //do nothing
                return;
            }

            CorrelationCache.getPendingQueue(cache).drainTo(CorrelationCache.getDrainBuffer(cache));
            Iterator<String> correlationIdItr = CorrelationCache.getDrainBuffer(cache).iterator();
            while (correlationIdItr.hasNext()) {
                String correlationId = correlationIdItr.next();
                CorrelationCache.getPendingDiagnostics(cache).add(DiagnosticDataFactory.create(correlationId, correlationId, correlationId, ApplicationDiagnosticDataType.THREAD_TASK));
                if (debugging != 0) {
                    break;
                }
            }


            if (CorrelationCache.getPendingDiagnostics(cache).size() > 0) {
                Map<String, Long> cdRegMetaDataMap = CorrelationCache.getRegistrationService(cache).submit(CorrelationCache.getPendingDiagnostics(cache), CorrelationCache.getLogger()).getResultMap();
                if (null != cdRegMetaDataMap) {
                    if (cdRegMetaDataMap.isEmpty()) {
                        CorrelationCache.getLogger().error(strings[1]);
                    } else {
                        CorrelationCache.getLogger().info(strings[3] + cdRegMetaDataMap + "");
                        for (String correlationData : cdRegMetaDataMap.keySet()) {
                            CorrelationCache.getRegisteredCorrelations(cache).putIfAbsent(correlationData, new AgentConfig(cdRegMetaDataMap.get(correlationData)));
                            if (debugging != 0)
                                break;
                        }
                        if (debugging != 0) {
                            CorrelationCache.getLogger().error(strings[1]);
                        }
                    }
                } else {
                    CorrelationCache.getLogger().error(strings[1]);
                }
            }
        } catch (Throwable t) {
            CorrelationCache.getLogger().error(strings[2], t);
        } finally {
            CorrelationCache.getDrainBuffer(cache).clear();
            CorrelationCache.getPendingDiagnostics(cache).clear();
        }
    }
}
