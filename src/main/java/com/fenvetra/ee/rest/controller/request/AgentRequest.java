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
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchPointDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationParameters;
import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTInfo;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTSnapshot;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTSnapshotConfig;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTURLConfig;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTURLDataItem;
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
import java.util.LinkedHashSet;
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
    static final String TRANSIENT_PARAMETER = "transientParameter";
    static final String TRANSIENT_RESULT = "transientResult";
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
        Map<Long, List<Map<String, String>>> parameters = new HashMap<Long, List<Map<String, String>>>();
        for (RequestElement e : getElements())
        {
            Map<String, String> a = e.getAttributes();
            if (e.getName().equals(TRANSIENT_PARAMETER))
            {
                Long opId = Long.valueOf(a.get("opId"));
                if (!parameters.containsKey(opId))
                    parameters.put(opId, new ArrayList<Map<String, String>>());
                parameters.get(opId).add(a);
            }
            else if (e.getName().equals(TRANSIENT_EVENT))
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
        for (TransientEvent event : events)
            if (parameters.containsKey(event.getOpId()))
                ((TransientEventData) event).setNvpList(parameters(parameters.get(event.getOpId())));
    }

    /**
     * A transient event's parameters: its discovery rules as one discovery config, mapping each entry-point type to
     * the match points that name its business transactions, and its URL and snapshot configs.
     */
    private static ITransientOperationParameters[] parameters(List<Map<String, String>> elements)
    {
        List<ITransientOperationParameters> parameters = new ArrayList<ITransientOperationParameters>();
        TransientBTDiscoveryConfig discovery = null;
        for (Map<String, String> a : elements)
        {
            if (a.get("type").equals("discovery"))
            {
                if (discovery == null)
                {
                    discovery = new TransientBTDiscoveryConfig();
                    discovery.setConfigMap(new HashMap<Object, Object>());
                    parameters.add(discovery);
                }
                TransactionEntryPointType type = TransactionEntryPointType.valueOf(a.get("entryPointType"));
                if (!discovery.getConfigMap().containsKey(type))
                    discovery.getConfigMap().put(type, new TransactionMatchPointConfig(true, new MatchPointDiscoveryConfig(),
                            new LinkedHashSet<CustomMatchPointDefinition>()));
                ((TransactionMatchPointConfig) discovery.getConfigMap().get(type)).addCustomMatchPointDefinition(matchPoint(a));
            }
            else if (a.get("type").equals("url"))
            {
                TransientBTURLConfig url = new TransientBTURLConfig();
                url.setTransientSessionId(a.get("transientSessionId"));
                url.setTransientSessionOpId(Long.parseLong(a.get("transientSessionOpId")));
                parameters.add(url);
            }
            else if (a.get("type").equals("snapshot"))
            {
                TransientBTSnapshotConfig snapshot = new TransientBTSnapshotConfig();
                snapshot.setBtName(a.get("btName"));
                snapshot.setEntryPointType(a.get("entryPointType"));
                snapshot.setDiscoveryOperationID(Long.parseLong(a.get("discoveryOperationID")));
                parameters.add(snapshot);
            }
        }
        return parameters.toArray(new ITransientOperationParameters[0]);
    }

    /** The match point that names the calls of the element's class and method by its business-transaction name. */
    private static CustomMatchPointDefinition matchPoint(Map<String, String> a)
    {
        POJOMethodDefinition method = RestRequest.method(a);
        POJOMatchRule rule = new POJOMatchRule();
        rule.setEnabled(true);
        rule.setMatchClassType(method.getMatchType() != null ? method.getMatchType() : POJOMatchType.MATCHES_CLASS);
        rule.setClassMatch(new StringMatch(StringMatchType.EQUALS, method.getClassName()));
        rule.setMethodMatch(new StringMatch[] {new StringMatch(StringMatchType.STARTSWITH, method.getMethodName())});
        CustomMatchPointDefinition definition = new CustomMatchPointDefinition(a.get("btName"), rule);
        definition.setBusinessTransactionName(a.get("btName"));
        return definition;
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
        for (TransientEventData e : events)
            if (e.getData() != null)
                for (ITransientOperationResult r : e.getData())
                    addResult(e, r);
    }

    /** A transient operation's result: its event's operation and session, and what a discovery session found, else its value. */
    private void addResult(TransientEventData e, ITransientOperationResult r)
    {
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("opId", String.valueOf(e.getOpId()));
        a.put("sessionId", String.valueOf(e.getSessionId()));
        if (r instanceof TransientBTInfo)
        {
            TransientBTInfo bt = (TransientBTInfo) r;
            a.put("name", bt.getName());
            a.put("type", bt.getType());
            a.put("load", String.valueOf(bt.getLoad()));
            a.put("btId", String.valueOf(bt.getBtID()));
        }
        else if (r instanceof TransientBTURLDataItem)
            a.put("url", ((TransientBTURLDataItem) r).getUrl());
        else if (r instanceof TransientBTSnapshot)
        {
            a.put("btName", ((TransientBTSnapshot) r).getBtName());
            a.put("url", ((TransientBTSnapshot) r).getUrl());
        }
        else
            a.put(VALUE, String.valueOf(r));
        addElement(TRANSIENT_RESULT, a);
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
