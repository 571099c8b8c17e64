package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Aggregates exit calls (calls, errors, time) by exit point type, exit point name and called backend;
 * calls whose backend is not resolved yet are kept under their exit call info. The transaction
 * descriptor keeps one for its business transaction, the monitor one for all of them, whose calls also go to
 * the component's exit point metrics.
 */
public class ExitCallStats {

    /** The calls, errors and summed time of one exit point and backend. */
    static final class Stats {
        final AtomicLong calls = new AtomicLong();
        final AtomicLong errors = new AtomicLong();
        final AtomicLong time = new AtomicLong();
        final AtomicLong timedCalls = new AtomicLong();
    }

    private final ConcurrentMap<String, Stats> stats = new ConcurrentHashMap<String, Stats>();

    /** The monitor whose exit point metrics the calls also go to; none for a business transaction's own stats. */
    private final TransactionContext3 monitor;

    public ExitCallStats() {
        this(null);
    }

    public ExitCallStats(TransactionContext3 monitor) {
        this.monitor = monitor;
    }

    public void recordExitCall(TransactionContext2 tc, String backendName, TransactionExitPointType type, String exitPointName, List<CallChainElement> callChain,
            boolean recordTime, int time, boolean error, boolean nanoTiming, ExitCallContext ec, boolean backendMetrics) {
        add(type, exitPointName, backendName, recordTime, time, error);
    }

    public void recordExitCall(TransactionContext2 tc, List<CallChainElement> callChain, String backendName, TransactionExitPointType type, String exitPointName,
            boolean recordTime, int time, boolean error, boolean nanoTiming, ExitCallContext ec, boolean backendMetrics) {
        add(type, exitPointName, backendName, recordTime, time, error);
    }

    public void recordCustomExitCall(TransactionContext2 tc, String backendName, TransactionExitPointType type, List<CallChainElement> callChain, String exitName,
            boolean recordTime, int time, boolean error, boolean nanoTiming, ExitCallContext ec, boolean backendMetrics) {
        add(type, exitName, backendName, recordTime, time, error);
    }

    public void recordBackendCall(TransactionContext2 tc, List<CallChainElement> callChain, String backendName, TransactionExitPointType type, String exitPointName,
            boolean recordTime, int time, boolean error, boolean correlated, ExitCallContext ec, boolean many) {
        add(type, exitPointName, backendName, recordTime, time, error);
    }

    public void recordCustomBackendCall(TransactionContext2 tc, String backendName, TransactionExitPointType type, List<CallChainElement> callChain, String exitName,
            boolean recordTime, int time, boolean error, boolean correlated, ExitCallContext ec, boolean many) {
        add(type, exitName, backendName, recordTime, time, error);
    }

    public void recordUntracedExitCall(TransactionContext2 tc, ExitCallInfo exitCallInfo, TransactionExitPointType type, String exitPointName, List<CallChainElement> callChain,
            boolean recordTime, int time, boolean error, boolean nanoTiming, ExitCallContext ec, boolean backendMetrics) {
        add(type, exitPointName, String.valueOf(exitCallInfo), recordTime, time, error);
    }

    public void recordCustomUntracedExitCall(TransactionContext2 tc, ExitCallInfo exitCallInfo, TransactionExitPointType type, List<CallChainElement> callChain, String exitName,
            boolean recordTime, int time, boolean error, boolean nanoTiming, ExitCallContext ec, boolean backendMetrics) {
        add(type, exitName, String.valueOf(exitCallInfo), recordTime, time, error);
    }

    public void recordExitCallInfo(TransactionContext2 tc, ExitCallInfo exitCallInfo, TransactionExitPointType type, String exitPointName, List<CallChainElement> callChain,
            boolean recordTime, int time, boolean error, boolean correlated, ExitCallContext ec, boolean many) {
        recordUntracedExitCall(tc, exitCallInfo, type, exitPointName, callChain, recordTime, time, error, correlated, ec, many);
    }

    public void recordCustomExitCallInfo(TransactionContext2 tc, ExitCallInfo exitCallInfo, TransactionExitPointType type, List<CallChainElement> callChain, String exitName,
            boolean recordTime, int time, boolean error, boolean correlated, ExitCallContext ec, boolean many) {
        recordCustomUntracedExitCall(tc, exitCallInfo, type, callChain, exitName, recordTime, time, error, correlated, ec, many);
    }

    /** One call to the backend, by exit point. */
    public void record(String backendName, TransactionExitPointType type, String exitPointName, boolean recordTime, int time, boolean error, boolean nanoTiming) {
        add(type, exitPointName, backendName, recordTime, time, error);
    }

    /** One call of the exit point, whatever its backend. */
    public void record(TransactionExitPointType type, String exitPointName, int time, boolean error) {
        add(type, exitPointName, null, true, time, error);
    }

    private void add(TransactionExitPointType type, String exitPointName, String backend, boolean recordTime, int time, boolean error) {
        String key = type + "|" + exitPointName + "|" + backend;
        Stats s = stats.get(key);
        if (s == null) {
            Stats created = new Stats();
            s = stats.putIfAbsent(key, created);
            if (s == null) {
                s = created;
            }
        }
        if (monitor != null && type != null) {
            try {
                monitor.getExitCallMetricsFactory().getRecorder().recordExitCall(type, exitPointName, time, error);
            } catch (MetricCreationException e) {
                // the call stays counted in these stats only
            } catch (MetricRegistrationException e) {
                // the call stays counted in these stats only
            }
        }
        s.calls.incrementAndGet();
        if (error) {
            s.errors.incrementAndGet();
        }
        if (recordTime) {
            s.time.addAndGet(time);
            s.timedCalls.incrementAndGet();
        }
    }
}
