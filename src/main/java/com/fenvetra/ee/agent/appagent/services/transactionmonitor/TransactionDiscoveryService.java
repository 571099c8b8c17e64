package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.commonservices.EventAckContext;
import com.fenvetra.ee.agent.commonservices.TransientOperationService;
import com.fenvetra.ee.controller.api.constants.TransientOperationConstants;
import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationParameters;
import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTSnapshot;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTSnapshotConfig;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTURLConfig;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTURLDataItem;
import com.fenvetra.ee.events.TransientEvent;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.EnumUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the controller's business-transaction discovery sessions: a session's start gives the configs the
 * entry points name their requests by, the transactions so found are counted with their load, and the
 * kernel's transient event reporter sends them, with the URL items and snapshots kept, as the session's results.
 */
public class TransactionDiscoveryService implements TransientOperationService {
    private volatile TransientBTDiscoveryConfig config;
    private volatile TransientBTSnapshotConfig snapshotConfig;
    private volatile TransientBTURLConfig urlConfig;
    private TransientEvent session;
    private final Map<List<String>, TransientTransaction> transactions = new LinkedHashMap<List<String>, TransientTransaction>();
    private final List<ITransientOperationResult> items = new ArrayList<ITransientOperationResult>();
    private String agentId;

    public synchronized void addSnapshot(TransientBTSnapshot value) {
        items.add(value);
    }

    public synchronized void addUrlDataItem(TransientBTURLDataItem value) {
        items.add(value);
    }

    public TransientBTDiscoveryConfig getConfig() {
        return this.config;
    }

    public TransientBTSnapshotConfig getSnapshotConfig() {
        return this.snapshotConfig;
    }

    public TransientBTURLConfig getUrlConfig() {
        return this.urlConfig;
    }

    /** Counts a request named by the session's config in the discovered transaction of its name and type. */
    public synchronized void registerTransaction(String name, String type, long btId) {
        List<String> key = List.of(name, String.valueOf(type));
        TransientTransaction transaction = transactions.get(key);
        if (transaction == null) {
            transactions.put(key, new TransientTransaction(name, btId, 1, type, Clock.now()));
        } else {
            transaction.incrementLoad();
        }
    }

    @Override
    public TransientOperationConstants.SESSION_TYPE getSessionType() {
        return TransientOperationConstants.SESSION_TYPE.BT_DISCOVERY;
    }

    @Override
    public Set<TransientEventData> onEventsSent(Set<TransientEvent> events) {
        return null;
    }

    @Override
    public void onEventsAcked(Set<TransientEvent> events, EventAckContext context) {
    }

    @Override
    public void onEventAcked(TransientEvent event, EventAckContext context) {
    }

    /** A session's start takes its configs from the event's parameters; its end clears them. */
    @Override
    public synchronized TransientEventData processEvent(TransientEvent inputEvent) {
        TransientOperationConstants.OPERATIONS operation =
                EnumUtil.toEnum(TransientOperationConstants.OPERATIONS.class, inputEvent.getOperation());
        if (operation == TransientOperationConstants.OPERATIONS.START_BT_DISCOVERY) {
            session = inputEvent;
            ITransientOperationParameters[] parameters = inputEvent.getNvpList();
            for (ITransientOperationParameters p : parameters == null ? new ITransientOperationParameters[0] : parameters) {
                if (p instanceof TransientBTDiscoveryConfig) {
                    config = (TransientBTDiscoveryConfig) p;
                } else if (p instanceof TransientBTURLConfig) {
                    urlConfig = (TransientBTURLConfig) p;
                } else if (p instanceof TransientBTSnapshotConfig) {
                    snapshotConfig = (TransientBTSnapshotConfig) p;
                }
            }
        } else if (operation == TransientOperationConstants.OPERATIONS.STOP_BT_DISCOVERY) {
            config = null;
            urlConfig = null;
            snapshotConfig = null;
        }
        return null;
    }

    @Override
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    @Override
    public void reset(String message) {
        agentId = null;
    }

    @Override
    public String getAgentId() {
        return agentId;
    }

    /** The session's results not sent yet: the discovered transactions with their load, the URL items and snapshots. */
    @Override
    public synchronized List<TransientEventData> getPendingEvents() {
        if (session == null || (transactions.isEmpty() && items.isEmpty())) {
            return null;
        }
        List<ITransientOperationResult> data = new ArrayList<ITransientOperationResult>();
        for (TransientTransaction transaction : transactions.values()) {
            data.add(transaction.toTransientBTInfo());
        }
        data.addAll(items);
        transactions.clear();
        items.clear();
        TransientEventData event = new TransientEventData();
        event.setOperation(session.getOperation());
        event.setOpId(session.getOpId());
        event.setSessionId(session.getSessionId());
        event.setSessionType(session.getSessionType());
        event.setData(data.toArray(new ITransientOperationResult[data.size()]));
        return Collections.singletonList(event);
    }
}
