package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.ee.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TopSummaryStatsItem;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.events.TransientEvent;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.RequestElement;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;
import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The agent's data requests to the controller (events, transient operations, snapshots, top
 * statistics, business-transaction registration) and the controller's answers to them, read back
 * into the same type. Each datum the agent adds is an element named for its kind; the answer says
 * whether the controller took the request, what changed, and what it asks of the agent.
 */
public class AgentRequest extends BaseRequest implements ControllerRequest, ControllerRequest2, ApplicationDataSet
{
    public static final String PATH = "/controller/request";
    public static final String SNAPSHOT_PATH = "/controller/snapshots";
    public static final String STATS_PATH = "/controller/stats";

    static final String DATA = "data";
    static final String TRANSIENT_EVENT = "transientEvent";
    static final String SEGMENT = "requestSegment";
    static final String PROCESS_SNAPSHOT = "processSnapshot";
    static final String STATS = "stats";
    static final String BUSINESS_TRANSACTION = "businessTransaction";
    static final String DISCOVERED_TRANSACTION = "discoveredTransaction";
    static final String EXCLUDED_TRANSACTION = "excludedTransaction";
    static final String UNRESOLVED_BACKEND = "unresolvedBackend";
    static final String RESOLVED_BACKEND = "resolvedBackend";
    static final String PROPERTY = "property.";
    static final String EVENT = "event";
    static final String BACKEND = "backend";
    static final String DIAGNOSTIC_DATA = "diagnosticData";
    static final String COMPONENT = "component";
    static final String APPLICATION = "application";

    private Collection<BusinessTransaction> businessTransactions;
    private Collection<UnresolvedBackendCallInfo> unresolvedBackendCalls;
    private final List<TransientEvent> events = new ArrayList<TransientEvent>();
    private final List<BusinessTransaction> discovered = new ArrayList<BusinessTransaction>();
    private final List<BusinessTransaction> excluded = new ArrayList<BusinessTransaction>();
    private final Map<Long, NodeResolutionInfo> nodeResolutionInfos = new HashMap<Long, NodeResolutionInfo>();
    private final Map<ApplicationDiagnosticDataType, Map<String, Long>> diagnosticDataCounts =
            new HashMap<ApplicationDiagnosticDataType, Map<String, Long>>();

    public AgentRequest(String hostName, int portNb, String path, String machineId, AgentLogger logger)
    {
        super(hostName, portNb, path, logger);
        if (machineId != null)
            setArgument("machineId", machineId);
    }

    /** The controller's answer that came with {@code status}, read into a request whose status it is. */
    public static AgentRequest parse(ResponseStatus status, AgentLogger logger) throws ControllerException
    {
        AgentRequest response = new AgentRequest(null, -1, null, null, logger);
        response.setStatus(status);
        try
        {
            response.readXml(XmlUtil.parse(status.getContent()));
        }
        catch (Exception e)
        {
            throw new ControllerException(e);
        }
        return response;
    }

    @Override
    protected void readXml(Document document)
    {
        super.readXml(document);
        for (RequestElement e : getElements())
        {
            Map<String, String> a = e.getAttributes();
            if (e.getName().equals(TRANSIENT_EVENT))
            {
                TransientEventData event = new TransientEventData();
                event.setOperation(a.get("operation"));
                event.setOpId(Long.parseLong(a.get("opId")));
                event.setSessionId(Long.parseLong(a.get("sessionId")));
                event.setSessionType(a.get("sessionType"));
                events.add(event);
            }
            else if (e.getName().equals(DISCOVERED_TRANSACTION) || e.getName().equals(EXCLUDED_TRANSACTION))
            {
                BusinessTransaction bt = new BusinessTransaction();
                bt.setId(Long.parseLong(a.get("id")));
                bt.setInternalName(a.get("internalName"));
                bt.setComponentId(Long.parseLong(a.get("componentId")));
                if (a.get("entryPointType") != null)
                    bt.setEntryPointType(TransactionEntryPointType.valueOf(a.get("entryPointType")));
                (e.getName().equals(DISCOVERED_TRANSACTION) ? discovered : excluded).add(bt);
            }
            else if (e.getName().equals(DIAGNOSTIC_DATA))
            {
                ApplicationDiagnosticDataType type = ApplicationDiagnosticDataType.valueOf(a.get("type"));
                if (!diagnosticDataCounts.containsKey(type))
                    diagnosticDataCounts.put(type, new HashMap<String, Long>());
                diagnosticDataCounts.get(type).put(a.get("key"), Long.parseLong(a.get("id")));
            }
            else if (e.getName().equals(RESOLVED_BACKEND))
            {
                List<NameValuePair> properties = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> p : a.entrySet())
                    if (p.getKey().startsWith(PROPERTY))
                        properties.add(new NameValuePair(p.getKey().substring(PROPERTY.length()), p.getValue()));
                nodeResolutionInfos.put(Long.parseLong(a.get("id")), new NodeResolutionInfo(TransactionExitPointType.valueOf(
                        a.get("exitPointType")), a.get("exitPointSubtype"), properties.toArray(new NameValuePair[0])));
            }
        }
    }

    private void addItem(String kind, Object item, String... attributes)
    {
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put(VALUE, String.valueOf(item));
        for (int i = 0; i + 1 < attributes.length; i += 2)
            a.put(attributes[i], attributes[i + 1]);
        addElement(kind, a);
    }

    private void addItems(String kind, Collection<?> items)
    {
        for (Object item : items)
            if (item instanceof AgentEventData)
                addEvent((AgentEventData) item);
            else
                addItem(kind, item);
    }

    /** An agent event: its summary, type and the ids of the errors it reports. */
    private void addEvent(AgentEventData event)
    {
        StringBuilder errorIds = new StringBuilder();
        for (Long id : event.getErrorIds())
            errorIds.append(errorIds.length() == 0 ? "" : ",").append(id);
        addItem(EVENT, event.getSummary(), "eventType", String.valueOf(event.getEventType()), "errorIds", errorIds.toString());
    }

    // ---- what the agent sends

    public void add(Object data)
    {
        if (data instanceof Collection)
            addItems(DATA, (Collection<?>) data);
        else if (data instanceof Map)
            addItems(DATA, ((Map<?, ?>) data).entrySet());
        else if (data instanceof Object[])
            addItems(DATA, Arrays.asList((Object[]) data));
        else if (data != null)
            addItem(DATA, data);
    }

    public void setNodeId(String nodeId)
    {
        setArgument("nodeId", nodeId);
    }

    public void setNodeId(Object nodeId)
    {
        setNodeId(nodeId == null ? null : String.valueOf(nodeId));
    }

    public void setSessionKey(String sessionKey)
    {
        setArgument("sessionKey", sessionKey);
    }

    public void setTimestamp(String timestamp)
    {
        setArgument("timestamp", timestamp);
    }

    public void setEvents(List<TransientEventData> events)
    {
        for (TransientEventData e : events)
            addItem(TRANSIENT_EVENT, e, "operation", e.getOperation(), "opId", String.valueOf(e.getOpId()),
                    "sessionId", String.valueOf(e.getSessionId()), "sessionType", e.getSessionType());
    }

    public void setRequestSegments(List<RequestSegmentData> segments)
    {
        for (RequestSegmentData s : segments)
            addItem(SEGMENT, s, "requestGUID", String.valueOf(s.getRequestGUID()),
                    "businessTransactionId", String.valueOf(s.getBusinessTransactionId()));
    }

    public void setProcessSnapshots(List<ProcessSnapshotData> snapshots)
    {
        addItems(PROCESS_SNAPSHOT, snapshots);
    }

    public void setStats(List<TopSummaryStatsItem> stats)
    {
        addItems(STATS, stats);
    }

    public void setBusinessTransactions(Collection<BusinessTransaction> businessTransactions)
    {
        this.businessTransactions = businessTransactions;
        for (BusinessTransaction bt : businessTransactions)
            addItem(BUSINESS_TRANSACTION, bt, "internalName", bt.getInternalName(),
                    "componentId", String.valueOf(bt.getComponentId()),
                    "entryPointType", bt.getEntryPointType() == null ? null : bt.getEntryPointType().name());
    }

    public void setUnresolvedBackendCalls(Collection<UnresolvedBackendCallInfo> unresolvedBackendCalls)
    {
        this.unresolvedBackendCalls = unresolvedBackendCalls;
        for (UnresolvedBackendCallInfo c : unresolvedBackendCalls)
        {
            Map<String, String> a = new LinkedHashMap<String, String>();
            a.put(VALUE, c.getDisplayName());
            a.put("displayName", c.getDisplayName());
            NodeResolutionInfo info = c.getResolutionInfo();
            if (info != null)
            {
                a.put("exitPointType", info.getExitPointType().name());
                a.put("exitPointSubtype", info.getExitPointSubtype());
                for (NameValuePair p : info.getProperties())
                    a.put(PROPERTY + p.getName(), p.getValue());
            }
            addElement(UNRESOLVED_BACKEND, a);
        }
    }

    public void setBackendIds(Collection<Long> backendIds)
    {
        addItems(BACKEND, backendIds);
    }

    public void setDiagnosticData(Collection<ApplicationDiagnosticData> data)
    {
        for (ApplicationDiagnosticData d : data)
            addItem(DIAGNOSTIC_DATA, d.getKey(), "type", d.getType().name());
    }

    public void setComponentIds(Long[] componentIds)
    {
        addItems(COMPONENT, Arrays.asList(componentIds));
    }

    public void setComponentIdArray(long[] componentIds)
    {
        for (long id : componentIds)
            addItem(COMPONENT, id);
    }

    public void setApplicationIds(long[] applicationIds)
    {
        for (long id : applicationIds)
            addItem(APPLICATION, id);
    }

    public Collection<BusinessTransaction> getBusinessTransactions()
    {
        return businessTransactions;
    }

    public Collection<UnresolvedBackendCallInfo> getUnresolvedBackendCalls()
    {
        return unresolvedBackendCalls;
    }

    /** The backends the controller registered, by id: what identifies the calls to each. */
    public Map<Long, NodeResolutionInfo> getNodeResolutionInfos()
    {
        return nodeResolutionInfos;
    }

    /** The ids the controller gave the diagnostic data keys registered, by data type. */
    public Map<ApplicationDiagnosticDataType, Map<String, Long>> getDiagnosticDataCounts()
    {
        return diagnosticDataCounts;
    }

    /** The request's arguments and, per kind, the number of data it carries. */
    public Map<String, Object> getAttributes()
    {
        Map<String, Object> attributes = new LinkedHashMap<String, Object>();
        for (RequestElement e : getElements())
        {
            Integer n = (Integer) attributes.get(e.getName());
            attributes.put(e.getName(), n == null ? 1 : n + 1);
        }
        attributes.putAll(getArguments());
        return attributes;
    }

    // ---- sending

    public ResponseStatus sendRequest()
    {
        return execute();
    }

    @Override
    public ResponseStatus getStatus()
    {
        return super.getStatus() != null ? super.getStatus() : sendRequest();
    }

    @Override
    public ResponseStatus getResponseStatus()
    {
        return getStatus();
    }

    // ---- what the controller answers

    public boolean isSuccessful()
    {
        return Boolean.parseBoolean(getArgument("success"));
    }

    public boolean isSuccess()
    {
        return isSuccessful();
    }

    public String getErrorMessage()
    {
        return getArgument("error");
    }

    public String getStatusMessage()
    {
        return getArgument("error") != null ? getArgument("error") : getArgument("message");
    }

    public boolean hasChanges()
    {
        return Boolean.parseBoolean(getArgument("changed"));
    }

    public boolean isChanged()
    {
        return hasChanges();
    }

    public boolean hasPiggyBack()
    {
        return !events.isEmpty();
    }

    public List<TransientEvent> getEvents()
    {
        return events;
    }

    public Collection<BusinessTransaction> getDiscoveredTransactions()
    {
        return discovered;
    }

    public Collection<BusinessTransaction> getExcludedTransactions()
    {
        return excluded;
    }
}
