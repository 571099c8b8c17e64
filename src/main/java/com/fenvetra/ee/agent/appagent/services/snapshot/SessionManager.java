package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.util.Clock;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The diagnostic sessions running, by business transaction id, and when each transaction's last session ended:
 * a transaction gets no new session within its last session's length after it ended.
 */
public class SessionManager {

    /** The length of a session whose transaction has no snapshot policy. */
    private static final int DEFAULT_DURATION_MINUTES = 10;
    /** The snapshots a minute of a session whose transaction has no snapshot policy. */
    private static final int DEFAULT_SNAPSHOTS_PER_MINUTE = 1;

    private final CallStackConfig callStackConfig;
    private final Map<Long, DiagnosticSession> active = new ConcurrentHashMap<Long, DiagnosticSession>();
    private final Map<Long, Long> quietUntil = new ConcurrentHashMap<Long, Long>();

    public SessionManager(CallStackConfig callStackConfig) {
        this.callStackConfig = callStackConfig;
    }

    public DiagnosticSession getSession(long transactionId) {
        DiagnosticSession session = active.get(transactionId);
        if (session != null && session.isExpired(Clock.now())) {
            end(transactionId, session);
            return null;
        }
        return session;
    }

    public boolean hasActiveSession(long transactionId) {
        return getSession(transactionId) != null;
    }

    public boolean hasRecentSession(long transactionId) {
        Long until = quietUntil.get(transactionId);
        return until != null && Clock.now() < until.longValue();
    }

    public boolean isAtSessionLimit() {
        return active.size() >= DiagnosticSettings.maxSessions;
    }

    public void startSession(SnapshotPolicy policy, TransactionDescriptor transaction, String description,
                             PolicyState state, String guid) {
        if (transaction == null) {
            return;
        }
        int minutes = state != null ? state.getDurationMinutes() : DEFAULT_DURATION_MINUTES;
        int snapshots = state != null ? state.getTotalSnapshots() : DEFAULT_SNAPSHOTS_PER_MINUTE * minutes;
        active.put(transaction.getId(),
                new DiagnosticSession(policy, transaction, description, guid, snapshots, minutes * 60000L));
    }

    /** Ends the sessions whose time is over. */
    public void flush() {
        long now = Clock.now();
        for (Iterator<Map.Entry<Long, DiagnosticSession>> it = active.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, DiagnosticSession> entry = it.next();
            if (entry.getValue().isExpired(now)) {
                end(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Forgets the ended sessions whose quiet time is over. */
    public void clear() {
        long now = Clock.now();
        for (Iterator<Map.Entry<Long, Long>> it = quietUntil.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().longValue() <= now) {
                it.remove();
            }
        }
    }

    private void end(long transactionId, DiagnosticSession session) {
        if (active.remove(transactionId, session)) {
            quietUntil.put(transactionId, Clock.now() + session.getDurationMillis());
        }
    }
}
